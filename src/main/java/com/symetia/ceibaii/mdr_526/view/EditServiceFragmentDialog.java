/*
 * Shows a modal dialog for adding or editing one server entry, a host name plus an address, in the
 * login list kept by SharedPreferencesUtil. getInstance packs the entity into the arguments,
 * onCreate reads it back, and onCreateDialog builds the views, filling them in when an entity
 * exists. A null entity means add mode; otherwise OK renames the matching stored entries in place.
 * Results go out as EventBus events: LoginEvent codes 2 and 3 for a taken name or an empty
 * address, then LoginEvent 0 and NoticeRefreshEvent 0 on every OK, cancel or back press.
 */
package com.symetia.ceibaii.mdr_526.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.entity.ServerEntity;
import com.symetia.ceibaii.mdr_526.utils.CeibaUtils;
import com.symetia.ceibaii.utils.InputMethodManagerUtils;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditServiceFragmentDialog extends DialogFragment
  implements View.OnClickListener, DialogInterface.OnKeyListener, View.OnTouchListener
{
  private static final String SERVER_TAG = "SERVER_TAG";
  private Dialog mEditDialog;
  private ServerEntity mServerEntity;
  private EditText mAnotherText;
  private EditText mAddressText;

  /**
   * A null entity is stored as it is and later selects add mode.
   */
  public static EditServiceFragmentDialog getInstance(ServerEntity entity)
  {
    EditServiceFragmentDialog fragment = new EditServiceFragmentDialog();
    Bundle bundle = new Bundle();
    bundle.putSerializable("SERVER_TAG", entity);
    fragment.setArguments(bundle);
    return fragment;
  }

  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Without arguments mServerEntity stays null, so the dialog acts in add mode.
    if (getArguments() != null)
      mServerEntity = ((ServerEntity)getArguments().getSerializable("SERVER_TAG"));
  }

  public void onStart()
  {
    super.onStart();
    // Width is four fifths of the screen width, so 1080 px gives 864; -2 is WRAP_CONTENT, so the
    // height follows the content.
    int dialogWith = (int)(CeibaUtils.getScreenWidth((Activity)getContext()) * 4.0F / 5.0F);
    int dialogHeigth = getContext().getResources().getDimensionPixelOffset(R.dimen.login_advance_edit_heigth);
    getDialog().getWindow().setLayout(dialogWith, -2);
  }

  @NonNull
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    this.mEditDialog = new Dialog(getContext(), R.style.advance_dialog);
    View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_advance, null);
    rootView.setOnTouchListener(this);
    this.mEditDialog.setContentView(rootView);
    // Neither back nor outside taps cancel it; back is caught by onKey instead, so the close
    // events are still posted.
    this.mEditDialog.setCancelable(false);
    this.mEditDialog.setCanceledOnTouchOutside(false);
    // initViews looks views up in mEditDialog, so it must run after the field is set and the
    // content view is attached.
    initViews();
    return this.mEditDialog;
  }

  private void initViews()
  {
    TextView title_tv = (TextView)this.mEditDialog.findViewById(R.id.dialog_title);
    String title = getContext().getResources().getString(R.string.dialog_title);
    title_tv.setText(title);
    this.mAnotherText = ((EditText)this.mEditDialog.findViewById(R.id.edit_another));
    this.mAddressText = ((EditText)this.mEditDialog.findViewById(R.id.edit_address));
    // The host name fills the edit_another field and the server name fills the edit_address field;
    // add mode starts both empty.
    if (this.mServerEntity == null) {
      this.mAnotherText.setText("");
      this.mAddressText.setText("");
    } else {
      this.mAnotherText.setText(this.mServerEntity.getHostName());
      this.mAddressText.setText(this.mServerEntity.getServerName());
    }
    Button cancelBtn = (Button)this.mEditDialog.findViewById(R.id.btn_cancel);
    Button confirmBtn = (Button)this.mEditDialog.findViewById(R.id.btn_ok);
    cancelBtn.setOnClickListener(this);
    confirmBtn.setOnClickListener(this);
    this.mEditDialog.setOnKeyListener(this);
  }

  public void onClick(View v)
  {
    switch (v.getId()) {
    case R.id.btn_ok:
      List<ServerEntity> loginList = SharedPreferencesUtil.getInstance().getLoginList();
      String another = this.mAnotherText.getText().toString();
      String address = this.mAddressText.getText().toString();
      // Edit mode saves only when the address is non-empty and the host name is not taken. An
      // empty address posts code 3, a taken name code 2.
      if (this.mServerEntity != null) {
        if ((StringUtil.INSTANCE.isNotEmpty(address)) && (!isExistInList(another, loginList))) {
          loginList = resetList(loginList, another, address);
          SharedPreferencesUtil.getInstance().putLoginList(loginList);
          CeibaUtils.dismiss(this.mEditDialog);
        } else {
          EventBus.getDefault().post(new MsgEvent.LoginEvent(StringUtil.INSTANCE.isNotEmpty(address) ? 2 : 3, null));
        }
      } else
        if (!isExistInList(another, loginList)) {
          if (StringUtil.INSTANCE.isNotEmpty(address)) {
            ServerEntity serverEntity = new ServerEntity();
            serverEntity.setServerName(address);
            serverEntity.setHostName(another);
            serverEntity.setUserList(new ArrayList<>());
            loginList.add(serverEntity);
            SharedPreferencesUtil.getInstance().putLoginList(loginList);
            CeibaUtils.dismiss(this.mEditDialog);
          } else {
            EventBus.getDefault().post(new MsgEvent.LoginEvent(3, null));
          }
        }
        else EventBus.getDefault().post(new MsgEvent.LoginEvent(2, null))
          ;
      // These two events are posted after every OK press, whether it saved or posted an error code
      // just before.
      EventBus.getDefault().post(new MsgEvent.LoginEvent(0, null));
      EventBus.getDefault().post(new MsgEvent.NoticeRefreshEvent(0));
      break;
    case R.id.btn_cancel:
      EventBus.getDefault().post(new MsgEvent.LoginEvent(0, null));
      EventBus.getDefault().post(new MsgEvent.NoticeRefreshEvent(0));
      CeibaUtils.dismiss(this.mEditDialog);
    }

    // Called for both buttons, after the switch, whether or not the dialog was dismissed.
    InputMethodManagerUtils.openInputMethod(getContext());
  }

  /**
   * Matches on the address the entry had when the dialog opened, so every stored entry with that
   * address gets the new name and address; the given list is changed in place and returned.
   */
  private List<ServerEntity> resetList(List<ServerEntity> loginList, String another, String address) {
    for (ServerEntity serverEntity : loginList) {
      if (serverEntity.getServerName().equals(this.mServerEntity.getServerName())) {
        serverEntity.setHostName(another);
        serverEntity.setServerName(address);
      }
    }
    return loginList;
  }

  /**
   * In edit mode a match on the entity's own current host name is ignored, so keeping the name
   * passes: editing A and leaving it A gives false, while renaming it to an existing B gives true.
   * In add mode any equal host name counts.
   */
  private boolean isExistInList(String another, List<ServerEntity> loginList) {
    boolean isExist = false;
    for (int i = 0; i < loginList.size(); i++)
      if (this.mServerEntity != null) {
        if ((loginList.get(i).getHostName().equals(another)) && (!loginList.get(i).getHostName().equals(this.mServerEntity.getHostName())))
          isExist = true;
      }
      else if (loginList.get(i).getHostName().equals(another)) {
        isExist = true;
      }

    return isExist;
  }

  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // Key code 4 is KEYCODE_BACK and action 0 is ACTION_DOWN; returning true consumes the back
    // press even when the dialog isn't showing, while other keys pass through.
    if ((keyCode == 4) && (event.getAction() == 0)) {
      if ((this.mEditDialog != null) && (this.mEditDialog.isShowing())) {
        EventBus.getDefault().post(new MsgEvent.LoginEvent(0, null));
        EventBus.getDefault().post(new MsgEvent.NoticeRefreshEvent(0));
        dialog.dismiss();
      }
      return true;
    }
    return false;
  }

  public void show(FragmentManager manager, String tag) {
    try {
      // Removes this instance from the manager before showing it again; any exception from either
      // step is only printed, so the dialog then does not appear.
      manager.beginTransaction().remove(this).commit();
      super.show(manager, tag);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    // Consumes every touch on the root view, so touches stop there.
    return true;
  }
}
