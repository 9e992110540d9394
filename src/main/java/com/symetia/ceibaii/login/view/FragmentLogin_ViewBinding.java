/*
 * Connects FragmentLogin to its inflated layout. The constructor looks up each view by ID in
 * source, casts it to the type of its field, stores it on the target and attaches click handlers
 * that forward to the target's methods. Views that got a handler are also kept here so that unbind
 * can detach them. The constructor has to run on the UI thread once the layout exists, and unbind
 * undoes the work exactly once by clearing every target field and listener.
 */
package com.symetia.ceibaii.login.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symetia.ceibaii.R;

public class FragmentLogin_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes any second unbind fail.
   */
  private FragmentLogin target;

  /**
   * Views that have click handlers, kept only so unbind can remove those handlers; views bound
   * without a handler get no field here.
   */
  private View serverIndicatorView;
  private View pwdIndicatorView;
  private View serverAddressView;
  private View userIndicatorView;
  private View usernameView;
  private View loginButtonView;
  private View advanceButtonView;

  /**
   * Utils.findRequiredView throws when an ID is missing from source, and castView throws when the
   * view is not the expected class; the quoted description names the field and method in that
   * error.
   */
  @UiThread
  public FragmentLogin_ViewBinding(final FragmentLogin target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.login_server_indicator, "field 'mServerIndicator' and method 'loginServerIndicatorClick'");
    target.mServerIndicator = Utils.castView(view, R.id.login_server_indicator, "field 'mServerIndicator'", CheckBox.class);
    serverIndicatorView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so clicks landing in the same main-loop pass reach the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginServerIndicatorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_pwd_indicator, "field 'mPwdIndicator' and method 'loginPwdIndicatorClick'");
    target.mPwdIndicator = Utils.castView(view, R.id.login_pwd_indicator, "field 'mPwdIndicator'", CheckBox.class);
    pwdIndicatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginPwdIndicatorClick(p0);
      }
    });
    // The list views are found and cast in a single step and get no click handler here.
    target.mServerRecordListView = Utils.findRequiredViewAsType(source, R.id.login_server_list, "field 'mServerRecordListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.login_serveraddress, "field 'mServerAddressEdit' and method 'loginServerAddress'");
    target.mServerAddressEdit = Utils.castView(view, R.id.login_serveraddress, "field 'mServerAddressEdit'", EditText.class);
    serverAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginServerAddress(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_user_indicator, "field 'mUserIndicator' and method 'loginUserIndicatorClick'");
    target.mUserIndicator = Utils.castView(view, R.id.login_user_indicator, "field 'mUserIndicator'", CheckBox.class);
    userIndicatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginUserIndicatorClick(p0);
      }
    });
    target.mUserRecordListView = Utils.findRequiredViewAsType(source, R.id.login_user_list, "field 'mUserRecordListView'", ListView.class);
    // Clicks on the user-name field call loginServerAddress, the same handler the server-address
    // field uses.
    view = Utils.findRequiredView(source, R.id.login_username, "field 'mUserNameEdit' and method 'loginServerAddress'");
    target.mUserNameEdit = Utils.castView(view, R.id.login_username, "field 'mUserNameEdit'", EditText.class);
    usernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginServerAddress(p0);
      }
    });
    // The password field has no click handler, so no view is tracked for it in unbind.
    target.mPasswordEdit = Utils.findRequiredViewAsType(source, R.id.login_userpassword, "field 'mPasswordEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_connect, "field 'mLoginButton' and method 'login'");
    target.mLoginButton = Utils.castView(view, R.id.login_connect, "field 'mLoginButton'", Button.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login(p0);
      }
    });
    target.mGlobalContainerLayout = Utils.findRequiredViewAsType(source, R.id.fragment_login_container, "field 'mGlobalContainerLayout'", LinearLayout.class);
    target.mBodyLayout = Utils.findRequiredViewAsType(source, R.id.login_body_layout, "field 'mBodyLayout'", RelativeLayout.class);
    target.mLoginBtnLayout = Utils.findRequiredViewAsType(source, R.id.rl_login_layout, "field 'mLoginBtnLayout'", RelativeLayout.class);
    target.mLoginTitle1Image = Utils.findRequiredViewAsType(source, R.id.iv_login_title1, "field 'mLoginTitle1Image'", ImageView.class);
    target.mLoginTitle2Image = Utils.findRequiredViewAsType(source, R.id.iv_login_title2, "field 'mLoginTitle2Image'", ImageView.class);
    target.mIvServerIp = Utils.findRequiredViewAsType(source, R.id.iv_server_ip, "field 'mIvServerIp'", ImageView.class);
    target.mIvUserName = Utils.findRequiredViewAsType(source, R.id.iv_user_name, "field 'mIvUserName'", ImageView.class);
    target.mIvUserPwd = Utils.findRequiredViewAsType(source, R.id.iv_user_pwd, "field 'mIvUserPwd'", ImageView.class);
    // These three are stored as plain View, so no cast is applied.
    target.mServerIpView = Utils.findRequiredView(source, R.id.rl_server_ip, "field 'mServerIpView'");
    target.mUserNameView = Utils.findRequiredView(source, R.id.rl_user_name, "field 'mUserNameView'");
    target.mUserPwdView = Utils.findRequiredView(source, R.id.rl_user_pwd, "field 'mUserPwdView'");
    view = Utils.findRequiredView(source, R.id.btn_server_advance, "field 'mAdvanceBtn' and method 'advanceSetting'");
    target.mAdvanceBtn = Utils.castView(view, R.id.btn_server_advance, "field 'mAdvanceBtn'", Button.class);
    advanceButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.advanceSetting(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentLogin target = this.target;
    // A second unbind fails fast here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding stops holding a reference to the fragment.
    this.target = null;

    // Nulling the fragment's fields leaves it holding no references to the bound views after
    // unbind.
    target.mServerIndicator = null;
    target.mPwdIndicator = null;
    target.mServerRecordListView = null;
    target.mServerAddressEdit = null;
    target.mUserIndicator = null;
    target.mUserRecordListView = null;
    target.mUserNameEdit = null;
    target.mPasswordEdit = null;
    target.mLoginButton = null;
    target.mGlobalContainerLayout = null;
    target.mBodyLayout = null;
    target.mLoginBtnLayout = null;
    target.mLoginTitle1Image = null;
    target.mLoginTitle2Image = null;
    target.mIvServerIp = null;
    target.mIvUserName = null;
    target.mIvUserPwd = null;
    target.mServerIpView = null;
    target.mUserNameView = null;
    target.mUserPwdView = null;
    target.mAdvanceBtn = null;

    // Each tracked view loses its handler, so a later click cannot call into the unbound fragment.
    serverIndicatorView.setOnClickListener(null);
    serverIndicatorView = null;
    pwdIndicatorView.setOnClickListener(null);
    pwdIndicatorView = null;
    serverAddressView.setOnClickListener(null);
    serverAddressView = null;
    userIndicatorView.setOnClickListener(null);
    userIndicatorView = null;
    usernameView.setOnClickListener(null);
    usernameView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    advanceButtonView.setOnClickListener(null);
    advanceButtonView = null;
  }
}
