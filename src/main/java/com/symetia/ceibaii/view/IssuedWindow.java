/*
 * Builds a bottom popup for typing a text message and sending it to one device as a TTS notice,
 * with a saved list of template messages that takes the soft keyboard's place on screen. The
 * isKeyBoard flag picks the mode: in typing mode the right button sends and hiding the keyboard
 * dismisses the popup; in list mode the list is sized to the keyboard's height, the right button
 * opens TextEditWindow to add a template, and hiding the keyboard reveals the list. Templates load
 * from SharedPreferencesUtil at construction and are written back on deletion. Sending logs into
 * the device and then sends the SMS on an io thread, reporting on the main thread.
 */
package com.symetia.ceibaii.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.adapter.CommonAdapter;
import com.symetia.ceibaii.adapter.ViewHolder;
import com.symetia.ceibaii.biz.IBaseBiz;
import com.symetia.ceibaii.biz.LoginBizImpl;
import com.symetia.ceibaii.entity.OSIDeviceInfo;
import com.symetia.ceibaii.fragment.FragmentProgressBarDialog;
import com.symetia.ceibaii.utils.InputMethodManagerUtils;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.utils.StringUtil;
import com.symetia.ceibaii.utils.ToastUtils;
import com.symetia.common.STResponseData;
import com.symetia.netdevice.devtype.STNetDevSMSType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 下发信息
 */

public class IssuedWindow extends PopupWindow {
    /**
     * Also used as the fragment tag for the progress dialog.
     */
    private static final String TAG = IssuedWindow.class.getSimpleName();

    private View mIssuedDealView;
    private Activity mContext;
    EditText mMessageEditText;
    private ImageView mSendTextImageView, mSelectImageView;
    /**
     * True in typing mode (keyboard up, edit text visible), false while the template list is
     * shown; decides what the send button and a keyboard hide do.
     */
    private boolean isKeyBoard = true;

    /**
     * Static, so a keyboard height measured by one popup carries over to later popups in the same
     * process; 0 means not yet measured.
     */
    private static int sKeyBoardHeight;
    private ListView mMessageListView;
    /**
     * The adapter is built on this same list object, so in-place add and remove show up after
     * notifyDataSetChanged.
     */
    List<String> mMessageList;
    CommonAdapter mMessageAdapter;
    /**
     * Row whose drag view was last opened, kept so opening or rebinding another row can close it.
     */
    DragView mDragViewOpened;

    private OSIDeviceInfo mOSIDeviceInfo;
    /**
     * Handle of the running send chain, kept so a new send can dispose it.
     */
    private Disposable mDisposable;

    public IssuedWindow(Activity context, OSIDeviceInfo osiDeviceInfo) {
        this.mContext = context;
        this.mOSIDeviceInfo = osiDeviceInfo;
        // Fields must be set before init, since the views and listener use mContext.
        init();
    }

    private void init() {
        mMessageList = SharedPreferencesUtil.getInstance().getMessageList();
        // A null or empty saved list is replaced with a fresh ArrayList so later add and remove
        // calls have a list to work on.
        if (mMessageList == null || mMessageList.size() == 0) {
            mMessageList = new ArrayList<>();
        }

        // A keyboard show records any positive height, both in the static field and in
        // preferences, and hides the list; this hide branch is how the list appears after
        // hideKeyBoard closes the keyboard.
        SoftKeyBoardListener.setListener(mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (height > 0) {
                    sKeyBoardHeight = height;
                    SharedPreferencesUtil.getInstance().setKeyBoardHeight(sKeyBoardHeight);
                }
                mMessageListView.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                if (isKeyBoard) {
                    dismiss();
                } else {
                    mMessageListView.setVisibility(View.VISIBLE);
                }
            }
        });
        // initViews must run first: it finds mMessageListView, which the adapter attaches to and
        // the keyboard callbacks use.
        initViews();
        setMessageAdapter();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIssuedDealView = inflater.inflate(com.symetia.ceibaii.R.layout.activity_issoued_message, null);
        RelativeLayout layout = (RelativeLayout) mIssuedDealView.findViewById(R.id.issoued_bkg);
        // While the popup is showing, a tap on the background closes the keyboard and dismisses it
        // through showPopupWindow.
        layout.setOnClickListener(v -> showPopupWindow());
        //edittext
        mMessageEditText = (EditText) mIssuedDealView.findViewById(R.id.et_issoued_message);
        //listview
        mMessageListView = (ListView) mIssuedDealView.findViewById(R.id.listview_message);

        mSendTextImageView = (ImageView) mIssuedDealView.findViewById(R.id.issoued_send_text);
        // Typing mode sends the typed text; list mode closes the keyboard and opens the template
        // editor at the stored keyboard height.
        mSendTextImageView.setOnClickListener(v -> {
            if (isKeyBoard) {
                sendMsg();
            } else {
                InputMethodManagerUtils.closeInputMethod(mContext, mMessageEditText);
                TextEditWindow textEditPop = new TextEditWindow(mContext, sKeyBoardHeight);
                textEditPop.showWindow();
                textEditPop.setOnDismissListener(() -> {
                    // Reloads the saved list and, if it has grown, appends its last entry; for
                    // example 3 local and 4 saved items appends saved item 3.
                    List<String> msgList = SharedPreferencesUtil.getInstance().getMessageList();
                    if (msgList.size() > mMessageList.size()) {
                        mMessageList.add(msgList.get(msgList.size() - 1));
                        mMessageAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        mSelectImageView = (ImageView) mIssuedDealView.findViewById(R.id.iv_selectmessage);
        // List visible means list mode, so the tap goes back to typing; otherwise it switches to
        // the list.
        mSelectImageView.setOnClickListener(v -> {
            if (mMessageListView.getVisibility() == View.VISIBLE) {
                showKeyBoard();
            } else {
                hideKeyBoard();
            }
        });

        // 弹出软键盘
        InputMethodManagerUtils.openInputMethod(mContext, mMessageEditText);

        // 分辨率
        DisplayMetrics outMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // 当前屏幕的宽和高
        int mScreenWidth = outMetrics.widthPixels;
        int mScreenHeight = outMetrics.heightPixels;

        this.setContentView(mIssuedDealView);
        this.setWidth(mScreenWidth);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // A background drawable together with outside touch lets taps outside the popup dismiss
        // it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.deviceInfoPopWindow);
        // Focusable so the EditText can take keyboard input; ADJUST_RESIZE lets the window resize
        // for the keyboard.
        this.setFocusable(true);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Switches to typing mode and sets the icons to send and template.
     */
    final void showKeyBoard() {
        isKeyBoard = true;
        InputMethodManagerUtils.openInputMethod(mContext, mMessageEditText);
        mSendTextImageView.setImageResource(R.drawable.message_send);
        mSelectImageView.setImageResource(R.drawable.message_template);
        mMessageEditText.setVisibility(View.VISIBLE);
    }

    private void hideKeyBoard() {
        isKeyBoard = false;
        // The list is sized before the keyboard closes, so when keyBoardHide reveals it, it fills
        // the space the keyboard left.
        setListViewHeight();
        InputMethodManagerUtils.closeInputMethod(mContext, mMessageEditText);
        mSendTextImageView.setImageResource(R.drawable.message_add);
        mSelectImageView.setImageResource(R.drawable.message_back);
        // INVISIBLE rather than GONE keeps the edit text's space in the layout.
        mMessageEditText.setVisibility(View.INVISIBLE);
    }

    private void setListViewHeight() {
        ViewGroup.LayoutParams keyViewParams = mMessageListView.getLayoutParams();
        // 分辨率
        DisplayMetrics outMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        //设置listview的宽为屏幕宽
        keyViewParams.width = outMetrics.widthPixels;
        //设置listview的高SharedPreferenceUtil里面保存本机所记录过的软件盘高度
        if (sKeyBoardHeight == 0) {
            // Falls back to the height saved by an earlier run when none was measured in this
            // process.
            sKeyBoardHeight = SharedPreferencesUtil.getInstance().getKeyBoardHeight();
        }
        keyViewParams.height = sKeyBoardHeight;
        mMessageListView.setLayoutParams(keyViewParams);
    }

    private void setMessageAdapter() {
        mMessageAdapter = new CommonAdapter<String>(mContext, mMessageList, R.layout.text_list_item) {

            @Override
            public void convert(ViewHolder holder, String message, final int position) {
                View convertView = holder.getConvertView();

                //文本内容
                final TextView messageTv = (TextView) convertView.findViewById(R.id.text_item_tv);
                messageTv.setText(message);

                //删除
                final Button deleteBtn = (Button) convertView.findViewById(R.id.text_btn_delete);
                // Posted so it runs after the row is laid out and the measured height is valid;
                // the delete button then matches the text's height.
                messageTv.post(() -> deleteBtn.setHeight(messageTv.getMeasuredHeight()));

                //滑动布局
                final DragView dragView = (DragView) convertView.findViewById(R.id.text_drag_view);
                // When a row is bound to a different drag view than the open one, the open one is
                // closed, so scrolling closes an open row.
                if (mDragViewOpened != null && mDragViewOpened != dragView) {
                    mDragViewOpened.closeAnim();
                }
                dragView.setOnDragStateListener(new DragView.DragStateListener() {
                    @Override
                    public void onOpened(DragView view) {
                        // Opening a row first closes the previously opened one, keeping at most
                        // one open.
                        if (mDragViewOpened != null && mDragViewOpened != view) {
                            mDragViewOpened.closeAnim();
                        }
                        mDragViewOpened = view;
                    }

                    @Override
                    public void onForegroundViewClick(DragView view, View viewContent) {
                        // Tapping a template returns to typing mode and puts that template in the
                        // edit text.
                        showKeyBoard();
                        mMessageEditText.setText(mMessageList.get(position));
                    }

                    @Override
                    public void onBackgroundViewClick(DragView view, View viewContent) {
                        // Removes by the position captured at bind time, saves the shortened list,
                        // then refreshes the rows.
                        mMessageList.remove(position);
                        SharedPreferencesUtil.getInstance().putMessageList(mMessageList);
                        mMessageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onClosed(DragView view) {

                    }
                });
            }
        };
        mMessageListView.setAdapter(mMessageAdapter);
    }

    public void showPopupWindow() {
        if (!this.isShowing()) {
            // Shown at the bottom of the screen; a second call while showing acts as a close.
            this.showAtLocation(mIssuedDealView, Gravity.BOTTOM, 0, 0);
        } else {
            InputMethodManagerUtils.closeInputMethod(mContext, mMessageEditText);
            this.dismiss();
        }
    }

    private void sendMsg() {
        // Trimmed, so a message of only spaces counts as empty and is refused.
        String msg = mMessageEditText.getText().toString().trim();
        if (StringUtil.INSTANCE.isEmpty(msg)) {
            ToastUtils.getInstance().showToast(mContext, mContext.getString(R.string.message_add_input_content));
            return;
        }
        // An olState of 0 stops the send with a toast naming the device.
        if (mOSIDeviceInfo.olState == 0) {
            ToastUtils.getInstance().showToast(mContext, mOSIDeviceInfo.name + " " + mContext.getResources().getString(R.string.playback_tip_offline));
            return;
        }

        // The progress dialog stays up until the result handler dismisses it.
        FragmentProgressBarDialog dialog = FragmentProgressBarDialog.getInstance();
        dialog.show(mContext.getFragmentManager(),TAG);

        // A send still running is disposed, so only the newest one reports.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // Login runs first and the SMS is sent in the flatMap after it; subscribeOn puts both
        // calls on the io scheduler.
        mDisposable = Observable.fromCallable(() -> {
                    return LoginBizImpl.getInstance().loginDevice(mOSIDeviceInfo.deviceId, mOSIDeviceInfo.transmitIp, mOSIDeviceInfo.transmitPort, mOSIDeviceInfo.deviceUserName, mOSIDeviceInfo.devicePassWord, mOSIDeviceInfo.linkType, null);
                }
        ).flatMap(data -> Observable.fromCallable(() -> {
            // Sent as an SMS_NOTICE with the TTS flag, carrying the trimmed message text.
            return IBaseBiz.mNetDevice.sendSMSToDevice(1, STNetDevSMSType.STNetSMSType.SMS_NOTICE, STNetDevSMSType.STNetSMSFlagType.SMS_FLAG_TTS, msg, 60);
        })).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((data) -> {
                    int errorCode = data.getError();
                    dialog.dismiss();
                    // Error codes 0 and 5 both show the success toast; any other code shows the
                    // failure toast.
                    if (errorCode == 0 || errorCode == 5) {
                        ToastUtils.getInstance().showToast(mContext, mContext.getResources().getString(R.string.map_send_success));
                    } else {
                        ToastUtils.getInstance().showToast(mContext, mContext.getResources().getString(R.string.map_send_fail));
                    }
                });
    }
}
