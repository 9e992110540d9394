/*
 * Runs the login screen: it loads saved server records, each holding its own user list, from
 * SharedPreferencesUtil and fills the address, user name and password fields from them. Two
 * CheckBox indicators open drop-down ListViews of servers and users. Picking or deleting an entry
 * updates two selected indices, and text watchers reset those indices once the typed text stops
 * matching the selection. Logging in checks the three fields, then either passes the address
 * straight to LoginActivity.loginTask or first resolves a domain name to an IP in the background.
 * EventBus events re-enable the login button and reload the records after they change.
 */
package com.symetia.ceibaii.login.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.adapter.LoginListAdapter;
import com.symetia.ceibaii.base.BaseFragment;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.entity.ServerEntity;
import com.symetia.ceibaii.entity.UserEntity;
import com.symetia.ceibaii.listener.TouchEventListener;
import com.symetia.ceibaii.mdr_526.view.AdvanceFragmentDialog;
import com.symetia.ceibaii.utils.InputMethodManagerUtils;
import com.symetia.ceibaii.utils.RegexUtil;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.utils.StringUtil;
import com.symetia.ceibaii.utils.ToastUtils;
import com.symetia.ceibaii.version.VersionHolder;
import com.symetia.rmmapdemo.utils.LogManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives touch events forwarded by LoginActivity so it can close open drop-downs, and focus
 * changes from the three input fields for the same purpose.
 */
public class FragmentLogin extends BaseFragment implements TouchEventListener, View.OnFocusChangeListener {

    @BindView(R.id.fragment_login_container)
    public LinearLayout mGlobalContainerLayout;

    @BindView(R.id.login_body_layout)
    public RelativeLayout mBodyLayout;

    @BindView(R.id.login_user_indicator)
    public CheckBox mUserIndicator;

    @BindView(R.id.login_server_indicator)
    public CheckBox mServerIndicator;

    @BindView(R.id.login_pwd_indicator)
    public CheckBox mPwdIndicator;

    @BindView(R.id.login_serveraddress)
    public EditText mServerAddressEdit;

    @BindView(R.id.rl_server_ip)
    public View mServerIpView;

    @BindView(R.id.login_user_list)
    public ListView mUserRecordListView;

    @BindView(R.id.login_server_list)
    public ListView mServerRecordListView;

    @BindView(R.id.login_username)
    public EditText mUserNameEdit;

    @BindView(R.id.rl_user_name)
    public View mUserNameView;

    @BindView(R.id.login_userpassword)
    public EditText mPasswordEdit;

    @BindView(R.id.rl_user_pwd)
    public View mUserPwdView;

    @BindView(R.id.iv_user_name)
    public ImageView mIvUserName;

    @BindView(R.id.iv_user_pwd)
    public ImageView mIvUserPwd;

    @BindView(R.id.iv_server_ip)
    public ImageView mIvServerIp;

    @BindView(R.id.rl_login_layout)
    public RelativeLayout mLoginBtnLayout;

    @BindView(R.id.login_connect)
    public Button mLoginButton;

    @BindView(R.id.btn_server_advance)
    public Button mAdvanceBtn;

    @BindView(R.id.iv_login_title1)
    public ImageView mLoginTitle1Image;

    @BindView(R.id.iv_login_title2)
    public ImageView mLoginTitle2Image;

    /**
     * Set only in onAttach, and only when the host is a LoginActivity; the adapters, toasts and
     * login calls all go through it.
     */
    private LoginActivity mLoginActivity;

    /**
     * Persisted server records, replaced wholesale by readLoginRecord and setIndicatorStatus;
     * every change is written back through putLoginList.
     */
    private List<ServerEntity> mServerRecordList;
    /**
     * Taken from the selected server's getUserList, or an empty list when no server supplies one.
     */
    private List<UserEntity> mUserRecordList;//用户列表

    private LoginListAdapter<ServerEntity> mServerAdapter;
    private LoginListAdapter<UserEntity> mUserAdapter;

    /**
     * The pending domain resolution; it is disposed before a new one starts and again in
     * onDestroy.
     */
    private Disposable domainToIpTaskDisposable;
    /**
     * Counts Enter key events from the password field; login fires on every second one.
     */
    private int mGoCount = 0;
    private static final String TAG = "FragmentLogin";
    private static String USER_POSITION = "userposition";
    private static String SERVER_POSITION = "serverposition";
    /**
     * Marks "no record selected", meaning the address or user name was typed, cleared or never
     * chosen from a list.
     */
    private static final int POSITION_INITIALIZE = -1;
    private int mServerSelectedPosition = POSITION_INITIALIZE;
    private int mUserSelectedPosition = POSITION_INITIALIZE;

    public static FragmentLogin newInstance() {
        return new FragmentLogin();
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_login;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View... view) {
        // readLoginRecord must run before the adapters are built, because each adapter wraps the
        // list that is current when it is created.
        registerEventBus();
        //读取本地登录记录
        readLoginRecord();
        //IP/DNS - 配置
        initLoginUserServerEdit(mServerAddressEdit);
        //设置登录服务器列表ListView的Adapter
        setServerAdapter();
        //用户名 - 配置
        initLoginUserServerEdit(mUserNameEdit);
        //设置登录用户名历史记录ListView的adapter
        setUserAdapter();
        //密码 - 配置
        initPasswordEdit();

        //初始化记录
        initLoginStatus(savedInstanceState);

        //显示启动页面布局(满足版本加载自定义背景图及顶部显示区域)
        showLoginStyle();

        //是否重置隐藏登录页面组件(满足版本隐藏指定组件)
        resetLoginStyle();
    }

    /**
     * Lifts the whole screen with a negative top margin when the keyboard would cover the login
     * button. Example: body height 1000 and button-layout bottom 800 leave 200 below it; with a
     * 500 keyboard and a 100-high button layout the margin drops by 500-200+100=400. Each visible
     * call subtracts from the current margin, and only a hidden call resets it to 0.
     */
    public void setKeyBoardStatus(boolean softKeyboardVisible, int softKeyboardHeight) {

        // Views are not bound yet, or are already gone.
        if (mGlobalContainerLayout == null) {
            return;
        }
        ViewGroup.MarginLayoutParams parentLp = (ViewGroup.MarginLayoutParams) mGlobalContainerLayout.getLayoutParams();
        if (softKeyboardVisible) {
            int bodyBottomHeight = mBodyLayout.getHeight() - mLoginBtnLayout.getBottom();
            if (bodyBottomHeight < softKeyboardHeight) {
                int shouldChangeNum = softKeyboardHeight - bodyBottomHeight + mLoginBtnLayout.getHeight();
                parentLp.topMargin -= shouldChangeNum;
            }
        } else {
            parentLp.topMargin = 0;
        }

        mGlobalContainerLayout.setLayoutParams(parentLp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // login() disables the button while a request runs; coming back to the screen makes it
        // usable again.
        mLoginButton.setEnabled(true);
    }

    /**
     * The first call builds the adapter and its click handler, and later calls only hand it the
     * current mServerRecordList and refresh it.
     */
    private void setServerAdapter() {
        if (null == mServerAdapter) {
            mServerAdapter = new LoginListAdapter<>(mLoginActivity, mServerRecordList);
            mServerAdapter.setDeleteItemListener(this::deleteServerStatus);
            mServerRecordListView.setAdapter(mServerAdapter);
            mServerRecordListView.setOnItemClickListener((parent, view, position, id) -> {
                ServerEntity serverEntity = mServerRecordList.get(position);
                boolean isIP = serverEntity.isIp();
                // IP entries show their server name and domain entries show their domain name; the
                // same rule is used wherever the address field is filled.
                mServerAddressEdit.setText(isIP ? serverEntity.getServerName() : serverEntity.getServerDomainName());
                mServerRecordListView.setVisibility(View.GONE);
                mServerIndicator.setChecked(false);
                // Set after setText, because the watcher fired by setText compares the new text
                // with the previously selected entry and may reset the index.
                mServerSelectedPosition = position;
                // The chosen server's users become the user list. When it has none, the name and
                // password fields keep their previous text and no user is selected.
                mUserRecordList = serverEntity.getUserList();
                // Reset before setAccountInfo because the user list has just been swapped, so the
                // old index could point past the end of the new list when the user name watcher
                // reads it.
                mUserSelectedPosition = POSITION_INITIALIZE;
                if (mUserRecordList != null && mUserRecordList.size() > 0) {
                    mUserSelectedPosition = 0;
                    setAccountInfo(mUserRecordList.get(0).getUserName(), mUserRecordList.get(0).getPassword());
                }
                setUserAdapter();
            });
        } else {
            mServerAdapter.setAdapterList(mServerRecordList);
            mServerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shared by the address and user name fields; MyTextWatcher tells them apart by view id.
     */
    private void initLoginUserServerEdit(EditText editText) {
        editText.setOnFocusChangeListener(this);
        editText.addTextChangedListener(new MyTextWatcher(editText));
    }

    /**
     * Like setServerAdapter, this builds the adapter once and afterwards only swaps in the current
     * mUserRecordList.
     */
    private void setUserAdapter() {
        if (mUserAdapter == null) {
            mUserAdapter = new LoginListAdapter<>(mLoginActivity, mUserRecordList);
            mUserAdapter.setDeleteItemListener(this::deleteUserStatus);
            mUserRecordListView.setAdapter(mUserAdapter);
            mUserRecordListView.setOnItemClickListener((parent, view, position, id) -> {
                setAccountInfo(mUserRecordList.get(position).getUserName(), mUserRecordList.get(position).getPassword());
                // Assigned after the fields are filled so the user name watcher does not clear it.
                mUserSelectedPosition = position;
                mUserRecordListView.setVisibility(View.GONE);
                mUserIndicator.setChecked(false);
            });
        } else {
            mUserAdapter.setAdapterList(mUserRecordList);
            mUserAdapter.notifyDataSetChanged();
        }
    }

    private void initPasswordEdit() {
        mPasswordEdit.setOnFocusChangeListener(this);
        mPasswordEdit.setTypeface(Typeface.DEFAULT);
        mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPasswordEdit.addTextChangedListener(new MyTextWatcher(mPasswordEdit));
        // Only key events with the Enter key code are consumed. Actions that arrive with a null
        // event, such as IME buttons, return false and fall through to default handling.
        mPasswordEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (event != null) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    LogManager.d(TAG, "onEditorAction(" + event.getKeyCode() + ")");
                    mGoCount++;
                    // The count is never reset by typing, so two Enter events always trigger one
                    // login click and then start over from zero.
                    if (mGoCount == 2) {
                        mLoginButton.performClick();
                        mGoCount = 0;
                    }
                    return true;
                }
            }
            return false;
        });
    }

    private void showLoginStyle() {
        // Versions that show a title get the alternative background plus the second title image;
        // the rest get the plain background.
        if (VersionHolder.INSTANCE.getLogin().showLoginTitle()) {
            mGlobalContainerLayout.setBackground(ContextCompat.getDrawable(mLoginActivity, R.drawable.login_bkg));
            mLoginTitle2Image.setVisibility(View.VISIBLE);
        } else {
            mGlobalContainerLayout.setBackground(ContextCompat.getDrawable(mLoginActivity, R.drawable.login_bg));
        }
    }

    private void resetLoginStyle() {
        // Hides the three field icons, gives each field row the same selector background and shows
        // the advance-settings button.
        if (VersionHolder.INSTANCE.getLogin().resetLoginStyle()) {
            mIvServerIp.setVisibility(View.GONE);
            mIvUserName.setVisibility(View.GONE);
            mIvUserPwd.setVisibility(View.GONE);
            mServerIpView.setBackgroundResource(R.drawable.server_address_select);
            mUserNameView.setBackgroundResource(R.drawable.server_address_select);
            mUserPwdView.setBackgroundResource(R.drawable.server_address_select);
            mAdvanceBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A fresh start selects the first server and its first user. A restore brings back the two
     * indices and the selected server's user list; the field texts are restored by the views
     * themselves.
     */
    private void initLoginStatus(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            if (mServerRecordList != null && mServerRecordList.size() > 0) {
                mServerSelectedPosition = 0;
                ServerEntity serverEntity = mServerRecordList.get(0);
                mServerAddressEdit.setText(serverEntity.isIp() ? serverEntity.getServerName() : serverEntity.getServerDomainName());
                // mUserRecordList already holds the first server's users here, because
                // readLoginRecord set it.
                if (mUserRecordList != null && mUserRecordList.size() > 0) {
                    mUserSelectedPosition = 0;
                    setAccountInfo(mUserRecordList.get(0).getUserName(), mUserRecordList.get(0).getPassword());
                }
            }
        } else {
            mServerSelectedPosition = savedInstanceState.getInt(SERVER_POSITION);
            mUserSelectedPosition = savedInstanceState.getInt(USER_POSITION);
            // The restored index is used directly on the list that readLoginRecord just reloaded
            // from preferences.
            if (mServerSelectedPosition != POSITION_INITIALIZE) {
                mUserRecordList = mServerRecordList.get(mServerSelectedPosition).getUserList();
                setUserAdapter();
            }
        }
    }

    /**
     * The CheckBox has already toggled when its click arrives, so an unchecked box means the list
     * is being closed and is hidden without reloading anything.
     */
    private void setIndicatorStatus(boolean isServerRequest,
                                    CheckBox indicator, ListView listView) {
        boolean currentCheckBoxStatus = !indicator.isChecked();
        listView.setVisibility(currentCheckBoxStatus ? View.GONE : View.VISIBLE);
        if (currentCheckBoxStatus) {//Closing
            return;
        }
        if (isServerRequest) {//Open Server List
            // Opening the server list rereads the stored records into mServerRecordList.
            mServerRecordList = SharedPreferencesUtil.getInstance().getLoginList();
        } else if (mServerSelectedPosition != POSITION_INITIALIZE) {//Open User List
            mUserRecordList = mServerRecordList.get(mServerSelectedPosition).getUserList();
        }
        // Hides the soft keyboard so it does not cover the list that has just opened.
        InputMethodManagerUtils.closeInputMethod(mLoginActivity.getApplicationContext(), mServerAddressEdit);
    }

    @OnClick(R.id.login_server_indicator)
    public void loginServerIndicatorClick(View view) {
        setIndicatorStatus(true, mServerIndicator, mServerRecordListView);
    }

    @OnClick(R.id.login_user_indicator)
    public void loginUserIndicatorClick(View view) {
        setIndicatorStatus(false, mUserIndicator, mUserRecordListView);
    }

    @OnClick(R.id.login_pwd_indicator)
    public void loginPwdIndicatorClick(View view) {
        // Checked shows the password as plain text, and unchecked masks it again.
        boolean visible = mPwdIndicator.isChecked();
        mPasswordEdit.setInputType(visible ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

    }

    /**
     * Tapping either text field closes both drop-downs.
     */
    @OnClick({R.id.login_serveraddress, R.id.login_username})
    public void loginServerAddress(View view) {
        hideListView();
    }

    @OnClick(R.id.login_connect)
    public void login(View view) {
        String address = mServerAddressEdit.getText().toString();
        String username = mUserNameEdit.getText().toString();
        String password = mPasswordEdit.getText().toString();

        if (StringUtil.INSTANCE.isEmpty(address)) {
            showToast(getString(R.string.login_tb_placeholder_server));
            return;
        } else if (StringUtil.INSTANCE.isEmpty(username)) {
            showToast(getString(R.string.login_tip_input_username));
            return;
        } else if (StringUtil.INSTANCE.isEmpty(password)) {
            showToast(getString(R.string.login_tip_input_password));
            return;
        }
        mLoginButton.setEnabled(false);
        if (RegexUtil.matchIpForRegex(address) || address.contains(":")) {
            UserEntity userEntity = new UserEntity(username, password);
            // True and a null domain mark a direct address; domainToIpTask instead passes false
            // and the typed domain.
            mLoginActivity.loginTask(address, true, null, userEntity);
        } else {
            domainToIpTask(address);
        }
    }

    /**
     * Advance Setting
     */
    @OnClick(R.id.btn_server_advance)
    public void advanceSetting(View view) {
        AdvanceFragmentDialog advanceFragmentDialog = new AdvanceFragmentDialog();
        advanceFragmentDialog.show(getFragmentManager(), "AdvanceFragmentDialog");
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispose(domainToIpTaskDisposable);
        unRegisterEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginStatus(MsgEvent.LoginStatus loginStatus) {
        mLoginButton.setEnabled(true);
    }

    /**
     * Resolves the domain to an IP in the background, then logs in with it.
     */
    private void domainToIpTask(final String address) {
        // Only one lookup is pending at a time; starting a new one drops the result of the
        // previous.
        dispose(domainToIpTaskDisposable);
        // The lookup runs on an io thread and its result arrives on the main thread, where the
        // views may be touched.
        domainToIpTaskDisposable = Observable.fromCallable(() -> RegexUtil.domainToIp(address))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ip -> {
                    // An empty result counts as a failed connection: the posted event re-enables
                    // the button through loginStatus.
                    if (StringUtil.INSTANCE.isEmpty(ip)) {
                        EventBus.getDefault().post(new MsgEvent.LoginStatus());
                        showToast(getResources().getString(R.string.playback_connect_fail));
                        return;
                    }
                    // The credentials are read when the result arrives, not when the button was
                    // pressed, so any edits made in between are used.
                    UserEntity userEntity = new UserEntity(mUserNameEdit.getText().toString(), mPasswordEdit.getText().toString());
                    mLoginActivity.loginTask(ip, false, address, userEntity);
                });
    }

    private void hideListView() {
        mUserIndicator.setChecked(false);
        mUserRecordListView.setVisibility(View.GONE);
        mServerIndicator.setChecked(false);
        mServerRecordListView.setVisibility(View.GONE);
    }

    /**
     * Setting text fires the watchers, so callers that pick a user assign mUserSelectedPosition
     * after this call.
     */
    private void setAccountInfo(String username, String password) {
        mUserNameEdit.setText(username);
        mPasswordEdit.setText(password);
    }

    /**
     * Removes a server record, persists the list and keeps the selection consistent. Example: with
     * server 3 selected, deleting entry 1 moves the selection to 2, while deleting entry 5 leaves
     * it at 3.
     */
    final void deleteServerStatus(int position) {
        //update data
        mServerRecordList.remove(position);
        SharedPreferencesUtil.getInstance().putLoginList(mServerRecordList);
        if (position == mServerSelectedPosition) { //clear current ServerAddress/UserName/Password
            // Cleared before the address text changes, so the watcher sees no selection and never
            // reads the shortened list with the old index.
            mServerSelectedPosition = POSITION_INITIALIZE;
            mUserSelectedPosition = POSITION_INITIALIZE;
            mServerAddressEdit.setText("");
            mServerIndicator.setChecked(false);
            // Empties the current user list object in place before the adapter is refreshed with
            // it.
            mUserRecordList.clear();
            setAccountInfo("", "");
            //update UserAdapter
            setUserAdapter();
        } else if (position < mServerSelectedPosition) {
            mServerSelectedPosition = mServerSelectedPosition - 1;
        }
        //update ServerAdapter
        setServerAdapter();
    }

    /**
     * Removes a user from the selected server, writes that server's list back and persists all
     * records. Example: with user 2 selected, deleting user 0 moves the selection to 1.
     */
    final void deleteUserStatus(int position) {
        // With the address typed over no server is selected, so there is no entry to delete from.
        if (mServerSelectedPosition == POSITION_INITIALIZE) {
            return;
        }
        //update data
        mUserRecordList = mServerRecordList.get(mServerSelectedPosition).getUserList();
        mUserRecordList.remove(position);
        mServerRecordList.get(mServerSelectedPosition).setUserList(mUserRecordList);
        SharedPreferencesUtil.getInstance().putLoginList(mServerRecordList);

        if (position == mUserSelectedPosition) { //clear current UserName/Password
            // Reset before the fields are cleared so the user name watcher does not index into the
            // shortened list.
            mUserSelectedPosition = POSITION_INITIALIZE;
            setAccountInfo("", "");
        } else if (position < mUserSelectedPosition) {
            mUserSelectedPosition = mUserSelectedPosition - 1;
        }
        //update UserAdapter
        setUserAdapter();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the indices are saved; initLoginStatus rebuilds the user list from the saved server
        // index.
        outState.putInt(SERVER_POSITION, mServerSelectedPosition);
        outState.putInt(USER_POSITION, mUserSelectedPosition);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus change on the three fields, gained or lost, closes both drop-downs.
        hideListView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isOpenUser = mUserIndicator.isChecked();
        boolean isOpenServer = mServerIndicator.isChecked();
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOpenUser) {
            if (isShouldHideInput(event, mUserRecordListView)) {
                setIndicatorTouchStatus(mUserIndicator, mUserRecordListView);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOpenServer) {
            if (isShouldHideInput(event, mServerRecordListView)) {
                setIndicatorTouchStatus(mServerIndicator, mServerRecordListView);
            }
        }
        return true;
    }

    private void setIndicatorTouchStatus(CheckBox indicator, ListView listView) {
        indicator.setChecked(false);
        listView.setVisibility(View.GONE);
    }

    /**
     * Returns true when the touch lies outside the list's bounds in window coordinates, with the
     * edges counted as inside. Example: a list at (100,300) sized 400x200 covers x 100..500 and y
     * 300..500, so a touch at (50,400) is outside.
     */
    private boolean isShouldHideInput(MotionEvent event, ListView listView) {
        int[] listViewLocationArr = new int[2];
        listView.getLocationInWindow(listViewLocationArr);
        int left = listViewLocationArr[0];
        int top = listViewLocationArr[1];
        int bottom = top + listView.getHeight();
        int right = left + listView.getWidth();
        int x = (int) event.getX();
        int y = (int) event.getY();
        return x < left || x > right || y < top || y > bottom;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginActivity) {
            mLoginActivity = (LoginActivity) context;
            // Registers for touch forwarding; a host of another type leaves mLoginActivity null.
            mLoginActivity.setOnTouchEventListener(this);
        }

    }

    private class MyTextWatcher implements TextWatcher {
        private EditText mEditText;

        private MyTextWatcher(EditText mEditText) {
            this.mEditText = mEditText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mEditText.getId() == R.id.login_serveraddress) {
                if (mServerSelectedPosition != POSITION_INITIALIZE) {
                    // compared with the text the field is given: the domain name for a domain entry
                    ServerEntity selected = mServerRecordList.get(mServerSelectedPosition);
                    if (!s.toString().equals(selected.isIp() ? selected.getServerName() : selected.getServerDomainName())) {
                        mServerSelectedPosition = POSITION_INITIALIZE;
                    }
                }
            } else {
                // Only the user name field can drop the user selection; the password field never
                // changes the indices.
                if (mEditText.getId() == R.id.login_username && mUserSelectedPosition != POSITION_INITIALIZE) {
                    if (!s.toString().equals(mUserRecordList.get(mUserSelectedPosition).getUserName())) {
                        mUserSelectedPosition = POSITION_INITIALIZE;
                    }
                }
            }
            // Password text is kept out of the log.
            if (mEditText.getId() != R.id.login_userpassword) {
                LogManager.d(TAG, s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Starts from empty lists, so a missing or empty stored record leaves both lists empty and the
     * selection handling treats it as nothing saved. Otherwise the first server's users become the
     * user list and the records are written back unchanged. The adapters see the new list objects
     * only after setServerAdapter or setUserAdapter runs.
     */
    public void readLoginRecord() {
        mServerRecordList = new ArrayList<>();
        mUserRecordList = new ArrayList<>();
        LogManager.d(TAG, "readLoginRecord()");
        List<ServerEntity> serverList = SharedPreferencesUtil.getInstance().getLoginList();
        LogManager.d(TAG, "readLoginRecord() serverList.size()=" + serverList.size());
        if (serverList.size() == 0) {
            return;
        }
        mServerRecordList = serverList;
        mUserRecordList = mServerRecordList.get(0).getUserList();
        SharedPreferencesUtil.getInstance().putLoginList(mServerRecordList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginType(MsgEvent.LoginEvent LoginEvent) {
        // Type 0 reloads the records and reselects, types 1 to 3 show a toast only, and any other
        // value does nothing.
        int type = LoginEvent.getType();
        ServerEntity serverEntity = LoginEvent.getServerEntity();
        readLoginRecord();
        if (type == 0) {
            // Cleared first so the watchers fired by setLogin and setText have no selection to
            // compare against.
            mServerSelectedPosition = POSITION_INITIALIZE;
            mUserSelectedPosition = POSITION_INITIALIZE;
            if (serverEntity != null) {
                //修改登录信息
                setLogin(serverEntity, mServerAddressEdit, mUserNameEdit, mPasswordEdit);
                String shownAddress = mServerAddressEdit.getText().toString();
                // Finds the first stored entry whose displayed address equals the text setLogin
                // put in the field; with no match the server stays unselected.
                for (int i = 0; i < mServerRecordList.size(); i++) {
                    ServerEntity entry = mServerRecordList.get(i);
                    if (shownAddress.equals(entry.isIp() ? entry.getServerName() : entry.getServerDomainName())) {
                        mServerSelectedPosition = i;
                        break;
                    }
                }
            } else {
                List<ServerEntity> serverList = SharedPreferencesUtil.getInstance().getLoginList();
                if (serverList.size() > 0) {
                    setLogin(serverList.get(0), mServerAddressEdit, mUserNameEdit, mPasswordEdit);
                    mServerSelectedPosition = 0;
                } else {
                    mServerSelectedPosition = POSITION_INITIALIZE;
                    mUserSelectedPosition = POSITION_INITIALIZE;
                    mServerAddressEdit.setText("");
                    mUserNameEdit.setText("");
                    mPasswordEdit.setText("");
                }
            }
            // mUserRecordList here is the list setLogin took from the chosen server, so a server
            // with users gets its first user selected.
            if (mServerSelectedPosition != POSITION_INITIALIZE && mUserRecordList.size() > 0) {
                mUserSelectedPosition = 0;
            }
            setServerAdapter();
            setUserAdapter();
        } else if (type == 1) {
            ToastUtils.getInstance().showToast(mLoginActivity, getResources().getString(R.string.choose_toast_message));
        } else if (type == 2) { //已存在
            ToastUtils.getInstance().showToast(mLoginActivity, getResources().getString(R.string.exist_toast_message));
        } else if (type == 3) { //添加记录为空
            ToastUtils.getInstance().showToast(mLoginActivity, getResources().getString(R.string.empty_toast_message));
        }
    }

    /**
     * Puts the entry's address (not its host name, which is only a label) into the address field. A
     * server with no users clears both account fields and empties the user list.
     */
    private void setLogin(ServerEntity serverEntity, EditText server_address, EditText username, EditText password) {
        server_address.setText(serverEntity.isIp() ? serverEntity.getServerName() : serverEntity.getServerDomainName());
        if (serverEntity.getUserList() != null && serverEntity.getUserList().size() > 0) {
            username.setText(serverEntity.getUserList().get(0).getUserName());
            password.setText(serverEntity.getUserList().get(0).getPassword());
            mUserRecordList = serverEntity.getUserList();
        } else {
            username.setText("");
            password.setText("");
            mUserRecordList = new ArrayList<>();
        }
    }

}
