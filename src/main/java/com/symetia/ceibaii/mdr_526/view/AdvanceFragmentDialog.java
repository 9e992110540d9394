/*
 * Shows a full-screen, non-cancelable dialog listing saved login servers read from
 * SharedPreferencesUtil, where the user picks, adds, edits or deletes an entry and confirms a
 * choice. The fragment stays registered on the default EventBus for its whole lifetime and listens
 * for NoticeRefreshEvent type 0, which it also posts itself after each tap or deletion, so every
 * change reaches the ListView through a rebuilt adapter. Three fields carry the selection between
 * callbacks: the cached list, the tapped entry and its index. Adding and editing hand off to
 * EditServiceFragmentDialog, and results leave as LoginEvent posts.
 */
package com.symetia.ceibaii.mdr_526.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.adapter.CommonAdapter;
import com.symetia.ceibaii.adapter.ViewHolder;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.entity.ServerEntity;
import com.symetia.ceibaii.mdr_526.utils.CeibaUtils;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加和选择登录设备
 */
public class AdvanceFragmentDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener, View.OnTouchListener{
    /**
     * Built in onCreateDialog; every view lookup and dismissal goes through it.
     */
    private Dialog mAdvanceDialog;
    private ListView mDialogListView;
    /**
     * Cached list; null means the next setServerAdapter call reads the stored list again.
     */
    private List<ServerEntity> mServerEntitiesList;
    /**
     * Index of the tapped row, or -1 when none; delete acts only when it is 0 or more.
     */
    private int itemPosition = -1;
    /**
     * Entry last tapped; null means no selection, which makes edit post LoginEvent type 1 and OK
     * post a null entry.
     */
    private ServerEntity mServerEntity;

    /**
     * Runs on the main thread because it touches the ListView; only type 0 rebuilds the list,
     * other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshServer(MsgEvent.NoticeRefreshEvent event) {
        switch (event.getType()) {
            case 0:
                setServerAdapter();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unRegisterEvent in onDestroy, so events arrive for the fragment's whole
        // lifetime, not only while it is visible.
        registerEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEvent();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog window exists by then; stretches it to fill the
        // screen in both directions.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mAdvanceDialog = new Dialog(getContext(), R.style.advance_dialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_manager, null);
        view.setOnTouchListener((v, event) -> onTouch(v, event));
        mAdvanceDialog.setContentView(view);
        // Back presses and outside taps do not cancel; closing goes through the return button, OK,
        // or the back key handled in onKey.
        mAdvanceDialog.setCancelable(false);
        mAdvanceDialog.setCanceledOnTouchOutside(false);
        // Must follow setContentView, since initViews finds its views on mAdvanceDialog.
        init();
        return mAdvanceDialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If either transaction throws, the stack trace is printed and the call returns without
        // showing the dialog.
        try {
            //在每个add事务前增加一个remove事务，防止连续的add
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            //捕获显示时的异常
            e.printStackTrace();
        }
    }

    private void init() {
        initViews();
        setServerAdapter();
    }

    private void initViews() {
        TextView titleTV = (TextView) mAdvanceDialog.findViewById(R.id.dialog_title);
        titleTV.setText(getContext().getResources().getString(R.string.dialog_title));

        Button addBT = (Button) mAdvanceDialog.findViewById(R.id.btn_add);
        Button editBT = (Button) mAdvanceDialog.findViewById(R.id.btn_edit);
        Button delBT = (Button) mAdvanceDialog.findViewById(R.id.btn_delete);
        Button saveBT = (Button) mAdvanceDialog.findViewById(R.id.btn_ok);
        ImageView returnIV = (ImageView) mAdvanceDialog.findViewById(R.id.dialog_advance_return);

        mDialogListView = (ListView) mAdvanceDialog.findViewById(R.id.serverListView);

        addBT.setOnClickListener(this);
        editBT.setOnClickListener(this);
        delBT.setOnClickListener(this);
        saveBT.setOnClickListener(this);
        returnIV.setOnClickListener(this);
        mAdvanceDialog.setOnKeyListener(this);
    }

    private void setServerAdapter() {
        // Reusing the cache keeps the choice flags set by a tap across the refresh.
        if (mServerEntitiesList == null) {
            mServerEntitiesList = SharedPreferencesUtil.getInstance().getLoginList();
        }
        // A null stored list leaves the ListView with no adapter and no listeners.
        if (mServerEntitiesList != null) {
            CommonAdapter listAdapter = new CommonAdapter<ServerEntity>(getContext(), mServerEntitiesList, R.layout.comm_item) {
                @Override
                public void convert(ViewHolder holder, ServerEntity serverEntity, int position) {
                    LinearLayout linearLayout = (LinearLayout) holder.getConvertView().findViewById(R.id.item_layout);
                    TextView hostNameTV = (TextView) holder.getConvertView().findViewById(R.id.item_text_one);
                    TextView serverNameTV = (TextView) holder.getConvertView().findViewById(R.id.item_text_two);
                    if (position == 0) {
                        linearLayout.setEnabled(false);
                    }
                    serverNameTV.setVisibility(View.VISIBLE);
                    hostNameTV.setText(serverEntity.getHostName());
                    serverNameTV.setText(serverEntity.getServerName());
                    // The selected row is light gray, the others half_light_gray; the flag is set
                    // by the tap listener below.
                    if (serverEntity.isChoice()) {
                        linearLayout.setBackgroundColor(Color.LTGRAY);
                    } else {
                        linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.half_light_gray));
                    }
                }
            };
            mDialogListView.setOnItemClickListener((parent, view, position, id) -> {
                // The listeners read the field at click time, so they always see whatever list is
                // currently cached.
                mServerEntity = mServerEntitiesList.get(position);
                itemPosition = position;
                // Marks only the tapped entry as chosen and clears the rest; e.g. tapping position
                // 2 of 4 sets choice true on index 2 alone, and the refresh event repaints the
                // colours.
                for (int i = 0; i < mServerEntitiesList.size(); i++) {
                    if (position == i) {
                        mServerEntitiesList.get(i).setChoice(true);
                    } else {
                        mServerEntitiesList.get(i).setChoice(false);
                    }
                }
                // 通知刷新列表
                EventBus.getDefault().post(new MsgEvent.NoticeRefreshEvent(0));
            });
            mDialogListView.setOnItemLongClickListener((parent, view, position, id) -> {
                // A long press opens the editor without touching itemPosition or the choice flags;
                // the entry is cleared afterwards, so edit and OK then see no selection.
                mServerEntity = mServerEntitiesList.get(position);
                mServerEntitiesList = null;
                EditServiceFragmentDialog.getInstance(mServerEntity).show(getFragmentManager(), "EditServiceFragmentDialog");
                mServerEntity = null;
                return true;
            });
            // A fresh adapter on each refresh redraws every row from the current flags.
            mDialogListView.setAdapter(listAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_advance_return:
                CeibaUtils.dismiss(mAdvanceDialog);
                break;
            case R.id.btn_add:
                // Dropped so the next refresh reads the stored list again.
                mServerEntitiesList = null;
                EditServiceFragmentDialog.getInstance(null).show(getFragmentManager(), "EditServiceFragmentDialog");
                break;
            case R.id.btn_edit:
                // Cleared even when an entry is opened, so delete needs a fresh tap afterwards.
                itemPosition = -1;
                if (mServerEntity != null) {
                    mServerEntitiesList = null;
                    EditServiceFragmentDialog.getInstance(mServerEntity).show(getFragmentManager(), "EditServiceFragmentDialog");
                    mServerEntity = null;
                } else {
                    EventBus.getDefault().post(new MsgEvent.LoginEvent(1, null));
                }
                break;
            case R.id.btn_delete:
                // Checks the index, not mServerEntity, so a long press alone never enables delete.
                if (itemPosition >= 0) {
                    showDeleteDialog();
                } else {
                    EventBus.getDefault().post(new MsgEvent.LoginEvent(1, null));
                    mServerEntity = null;
                }
                break;
            case R.id.btn_ok:
                // mServerEntity may be null here, in which case a null entry is sent.
                EventBus.getDefault().post(new MsgEvent.LoginEvent(0, mServerEntity));
                CeibaUtils.dismiss(mAdvanceDialog);
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // Closes the inner Dialog through CeibaUtils in place of the fragment's own dismissal.
        CeibaUtils.dismiss(mAdvanceDialog);
    }

    private void showDeleteDialog() {
        AlertDialog.Builder delDialog = new AlertDialog.Builder(getContext());
        delDialog.setMessage(getContext().getResources().getString(R.string.delete_dialog));
        delDialog.setPositiveButton(getContext().getResources().getString(R.string.logout_dialog_yes), (dialog, which) -> {
            // itemPosition must still index the cached list; the shortened list is then written
            // back to storage whole.
            mServerEntitiesList.remove(itemPosition);
            SharedPreferencesUtil.getInstance().putLoginList(mServerEntitiesList);
            // Dropped before the refresh, so the rebuilt list is reloaded and row taps find it.
            mServerEntitiesList = null;
            // 通知刷新列表
            EventBus.getDefault().post(new MsgEvent.NoticeRefreshEvent(0));
            // LoginEvent type 0 with null follows the refresh; index and entry are then reset so
            // later buttons see no selection.
            EventBus.getDefault().post(new MsgEvent.LoginEvent(0, null));
            itemPosition = -1;
            mServerEntity = null;
            dialog.dismiss();
        });
        // No only closes the confirmation and keeps the current selection.
        delDialog.setNegativeButton(getContext().getResources().getString(R.string.logout_dialog_no), (dialog, which) -> dialog.dismiss());
        delDialog.create().show();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the back key's down action is handled and consumed; its up action and all other
        // keys return false and pass on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mAdvanceDialog != null && mAdvanceDialog.isShowing()) {
                dialog.dismiss();
            }
            return true;
        } else {
            return false;
        }
    }

    public void registerEvent() {
        // Makes repeated registration a no-op; EventBus throws when the same subscriber registers
        // twice.
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
    }

    public void unRegisterEvent() {
        // Skips unregistering when the fragment is not registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the root view, so taps on empty areas go no
        // further.
        return true;
    }
}
