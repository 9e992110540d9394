/*
 * Runs the bottom tab bar that switches four child fragments (real-time map, playback, data center
 * or alarm list, settings) inside R.id.tab_container through the child fragment manager. initViews
 * registers for EventBus, wires touch feedback and calls initTabs, which reopens the tab stored in
 * the application object, either adding a new fragment or re-showing the one the manager restored.
 * A tab click highlights its tab and calls toOptions, which starts a fresh transaction; the
 * matching add method reuses or creates the fragment, hides the current one and records the new
 * option. Permission and alarm events recompute which tabs are visible, jump to the alarm view or
 * swap the data center icon.
 */
package com.symetia.ceibaii.tab.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.back.view.FragmentPlayBack;
import com.symetia.ceibaii.base.BaseFragment;
import com.symetia.ceibaii.common.Constant;
import com.symetia.ceibaii.common.DataCenterType;
import com.symetia.ceibaii.common.UserPower;
import com.symetia.ceibaii.datacenter.view.DataCenterFragment;
import com.symetia.ceibaii.datacenter.view.FragmentDataCenter;
import com.symetia.ceibaii.datacenter.view.FragmentOptionAlarm;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.entity.VersionType;
import com.symetia.ceibaii.listener.OnLoadListener;
import com.symetia.ceibaii.listener.ToOptionsListener;
import com.symetia.ceibaii.map.view.FragmentRealTimeMap;
import com.symetia.ceibaii.map.view.MapFragment;
import com.symetia.ceibaii.setting.view.FragmentSetting;
import com.symetia.ceibaii.utils.ServerUtils;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.version.VersionHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Desc: tab use to select real time/playback/data center/setting
 */
public class FragmentOptions extends BaseFragment implements ToOptionsListener, View.OnTouchListener {

    private static final String TAG = "FragmentOptions";
    /**
     * These tags are used both when adding a fragment and in findFragmentByTag, so restore and
     * reuse only work if each tag stays the same in both places.
     */
    private static final String FRAGMENT_TAG_MAP = "optionMap";
    private static final String FRAGMENT_TAG_SETTING = "optionSetting";
    private static final String FRAGMENT_TAG_DATACENTER = "optionDataCenter";
    private static final String FRAGMENT_TAG_BACK = "optionPlayback";
    /**
     * Set only in onAttach when the host is a MainActivity; the add methods call
     * keepScreenOn/keepScreenOff on it without a null check, so the host is expected to be
     * MainActivity.
     */
    private MainActivity mMainActivity;
    @BindView(R.id.tab_ll)
    public LinearLayout mAllTabLlyt;
    @BindView(R.id.tab_realtime_relativelayout)
    public RelativeLayout mRealTimeRlyt;
    @BindView(R.id.tab_realtime)
    public ImageView mRealTimeIv;
    @BindView(R.id.tab_realtime_tv)
    public TextView mRealTimeTv;
    @BindView(R.id.tab_realbacktime_relativelayout)
    public RelativeLayout mPlaybackRlyt;
    @BindView(R.id.tab_realbacktime)
    public ImageView mRealBackIv;
    @BindView(R.id.tab_realbacktime_tv)
    public TextView mRealBackTv;
    @BindView(R.id.tab_datacenter_relativelayout)
    public RelativeLayout mDataCenterRlyt;
    @BindView(R.id.tab_datacenter)
    public ImageView mDatacenterIv;
    @BindView(R.id.tab_datacenter_tv)
    public TextView mDatacenterTv;
    @BindView(R.id.tab_setting_relativelayout)
    public RelativeLayout mSettingRlyt;
    @BindView(R.id.tab_setting)
    public ImageView mSettingIv;
    @BindView(R.id.tab_setting_tv)
    public TextView mSettingTv;
    private int mCurrentOptions;// the tab position of selected: 1 real time, 2 playback, 3 data center, 4 setting
    /**
     * The transaction is shared by initTabs and both showFragment overloads; toOptions begins a
     * new one on every switch, because a committed transaction cannot be committed again.
     */
    private FragmentManager mCfm;
    private FragmentTransaction mCft;
    private DataCenterFragment mFragmentDataCenter;
    private MapFragment mFragmentRealTimeMap;
    private FragmentSetting mFragmentOptionSetting;
    private FragmentPlayBack mFragmentPlayBack;
    /**
     * The fragment hidden by the next tab switch; each path that shows a fragment must update it,
     * or two fragments stay visible in the container.
     */
    private Fragment mCurrentFragment;
    private UserPower mUserPower = UserPower.getInstance();
    /**
     * Filled by setTabsVisibility: false until doBusiness runs, and forced false on old-version
     * servers. addDataCenterFragment() and alarmJump read them to choose between the data center
     * and alarm views.
     */
    private boolean isHasDataCenter;
    private boolean isHasAlarm = false;

    private OnLoadListener onLoadListener;

    public static FragmentOptions newInstance() {
        FragmentOptions fragment = new FragmentOptions();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mMainActivity = (MainActivity) context;
        }
    }

    /**
     * init tab when restore fragment or create fragment
     */
    private void initTabs(Bundle savedInstanceState) {
        // Reading the option from the application rather than the bundle means a recreated
        // fragment reopens the last tab; toOptions and onSaveInstanceState write it.
        mCurrentOptions = mCeibaiiApp.getCurrentItemOptions();
        // if fragment do not init manager,so init it
        if (mCfm == null) {
            mCfm = getChildFragmentManager();
        }
        // Only one branch below commits this transaction; if the stored option matches none of the
        // four constants, no fragment is added and mCurrentFragment stays null.
        if (mCft == null) {
            mCft = mCfm.beginTransaction();
        }
        //init default fragment realTimeMap
        if (mCurrentOptions == Constant.OPTIONS_REALTIMESTATUS) {
            // A null bundle means first creation, so a new fragment is added under its tag;
            // otherwise the child manager has already restored it, so it is found by tag and only
            // shown.
            if (savedInstanceState == null) {
                mFragmentRealTimeMap = FragmentRealTimeMap.newInstance();
                mFragmentRealTimeMap.setParentFragment(this);
                //show realtimeMap
                mCft.add(R.id.tab_container, mFragmentRealTimeMap,
                        FRAGMENT_TAG_MAP).commit();
            } else {
                //restore fragment
                mFragmentRealTimeMap = (MapFragment) mCfm.findFragmentByTag(FRAGMENT_TAG_MAP);
                showFragment(mFragmentRealTimeMap);
            }
            // The child gets the listener this fragment holds at this moment, so setOnLoadListener
            // has to be called on this fragment before initViews runs.
            mFragmentRealTimeMap.setOnLoadListener(onLoadListener);
            mCurrentFragment = mFragmentRealTimeMap;
            //unlock drawerlayout
            EventBus.getDefault().post(new MsgEvent.UnLockDrawer());
        } else if (mCurrentOptions == Constant.OPTIONS_SETTING) {
            setOptionColor(mSettingIv, mSettingTv);
            if (savedInstanceState == null) {
                mFragmentOptionSetting = FragmentSetting.newInstance();
                mCft.add(R.id.tab_container, mFragmentOptionSetting,
                        FRAGMENT_TAG_SETTING).commitAllowingStateLoss();
            } else {
                mFragmentOptionSetting = (FragmentSetting) mCfm.findFragmentByTag(FRAGMENT_TAG_SETTING);
                showFragment(mFragmentOptionSetting);
            }
            mCurrentFragment = mFragmentOptionSetting;
            EventBus.getDefault().post(new MsgEvent.LockDrawer());
        } else if (mCurrentOptions == Constant.OPTIONS_DATACENTER) {
            setOptionColor(mDatacenterIv, mDatacenterTv);
            if (savedInstanceState == null) {
                mFragmentDataCenter = FragmentDataCenter.newInstance();
                mFragmentDataCenter.setParentFragment(this);
                mCft.add(R.id.tab_container, mFragmentDataCenter,
                        FRAGMENT_TAG_DATACENTER)
                        .commitAllowingStateLoss();
            } else {
                mFragmentDataCenter = (DataCenterFragment) mCfm.findFragmentByTag(FRAGMENT_TAG_DATACENTER);
                // The parent link is set again on the restored instance, so the data center
                // fragment can call back into this one, for example to hide the tab bar through
                // showTab.
                mFragmentDataCenter.setParentFragment(this);
                showFragment(mFragmentDataCenter);
            }

            mFragmentDataCenter.setOnLoadListener(onLoadListener);
            mCurrentFragment = mFragmentDataCenter;
            EventBus.getDefault().post(new MsgEvent.LockDrawer());
        } else if (mCurrentOptions == Constant.OPTIONS_REALBACKLIST) {
            setOptionColor(mRealBackIv, mRealBackTv);
            if (savedInstanceState == null) {
                mFragmentPlayBack = FragmentPlayBack.getInstance();
                mCft.add(R.id.tab_container, mFragmentPlayBack,
                        FRAGMENT_TAG_BACK).commitAllowingStateLoss();
            } else {
                mFragmentPlayBack = (FragmentPlayBack) mCfm.findFragmentByTag(FRAGMENT_TAG_BACK);
                showFragment(mFragmentPlayBack);
            }
            mFragmentPlayBack.setOnLoadListener(onLoadListener);
            mCurrentFragment = mFragmentPlayBack;
            EventBus.getDefault().post(new MsgEvent.UnLockDrawer());
        }
    }

    /**
     * Restore-path variant. It only shows the restored fragment (initTabs records it in
     * mCurrentFragment), and uses the opposite slide direction from the tab-switch variant.
     */
    private void showFragment(Fragment targetFragment) {
        mCft.setCustomAnimations(R.anim.push_right_in,
                R.anim.push_left_out);
        mCft.show(targetFragment);
        mCft.commitAllowingStateLoss();
    }

    /**
     * Tab-switch variant: hides the current fragment, adds the target with its tag the first time
     * or shows it later, then commits and records it as current. It expects mCft to be a
     * transaction that has just begun, which toOptions provides.
     */
    private void showFragment(Fragment targetFragment, String tag) {
        mCft.setCustomAnimations(R.anim.push_left_in,
                R.anim.push_right_out);
        if (mCurrentFragment != null) {
            mCft.hide(mCurrentFragment);
        }
        if (!targetFragment.isAdded()) {
            mCft.add(R.id.tab_container, targetFragment, tag);
        } else {
            mCft.show(targetFragment);
        }
        mCft.commitAllowingStateLoss();
        mCurrentFragment = targetFragment;
    }

    /**
     * change tab show status with user power
     */
    private void setTabsVisibility() {
        // Example: a user with device playback power on a server whose version is not above
        // OLD_VERSION gets isHasServerPlay false, so playback is hidden and isHasDataCenter is
        // cleared; if isCheckAlarm is true the data center slot stays visible but shows the alarm
        // icon and title.
        isHasDataCenter = mUserPower.isHasDatacenter();
        isHasAlarm = mUserPower.isCheckAlarm();

        boolean isHasPlayBack = (mUserPower.isDevicePaly() || mUserPower.isServerPlay() || mUserPower
                .isCheckEvidenceCenter());
        boolean isHasServerPlay = (ServerUtils.getInstance()
                .getVersionType().getValue() > VersionType.OLD_VERSION.getValue());
        if (!isHasServerPlay) {
            isHasDataCenter = false;
            isHasPlayBack = false;
        }
        // Playback needs both a permission and the version's tab config to allow it.
        mPlaybackRlyt.setVisibility((isHasPlayBack && VersionHolder.INSTANCE.getTab().showPlayBack()) ? View
                .VISIBLE : View.GONE);

        if (!isHasDataCenter && !isHasAlarm) {
            mDataCenterRlyt.setVisibility(View.GONE);
        } else {
            mDataCenterRlyt.setVisibility(View.VISIBLE);
            if (isHasDataCenter && VersionHolder.INSTANCE.getTab().showDataCenter()) {
                //with datacenter power,show datacenter tab
                mDatacenterIv.setBackgroundResource(R.drawable.btn_datacenter_selector);
                mDatacenterTv.setText(R.string.datacenter_title);
            } else if (isHasAlarm) {
                //only have alarm power,show alarm tab
                mDatacenterIv.setBackgroundResource(R.drawable.btn_alarm_selector);
                mDatacenterTv.setText(R.string.alarm_title);
            }
        }
    }

    @OnClick(R.id.tab_realtime_relativelayout)
    public void selectedRealTimeTab(View view) {
        EventBus.getDefault().post(new MsgEvent.UnLockDrawer());
        if (mCurrentOptions == Constant.OPTIONS_REALTIMESTATUS) {
            return;
        }
        // The highlight is set here, before toOptions; code that calls toOptions directly does not
        // change the tab colors.
        setOptionColor(mRealTimeIv, mRealTimeTv);
        toOptions(1);
    }

    @OnClick(R.id.tab_realbacktime_relativelayout)
    public void selectedRealbackTab(View view) {
        EventBus.getDefault().post(new MsgEvent.UnLockDrawer());
        if (mCurrentOptions == Constant.OPTIONS_REALBACKLIST) {
            return;
        }
        setOptionColor(mRealBackIv, mRealBackTv);
        toOptions(2);
    }

    @OnClick(R.id.tab_datacenter_relativelayout)
    public void selectedDataCenterTab(View view) {
        EventBus.getDefault().post(new MsgEvent.LockDrawer());
        if (mCurrentOptions == Constant.OPTIONS_DATACENTER) {
            return;
        }
        setOptionColor(mDatacenterIv, mDatacenterTv);
        toOptions(3);
    }

    @OnClick(R.id.tab_setting_relativelayout)
    public void selectedSettingTab(View view) {
        EventBus.getDefault().post(new MsgEvent.LockDrawer());
        if (mCurrentOptions == Constant.OPTIONS_SETTING) {
            return;
        }
        setOptionColor(mSettingIv, mSettingTv);
        toOptions(4);
    }

    /**
     * Clears the selected state and gray-tints every tab, then marks only the given one, so
     * exactly one tab appears active; the selector drawables react to the selected state.
     */
    public void setOptionColor(ImageView selectIv, TextView selectTv) {
        mRealTimeIv.setSelected(false);
        mRealBackIv.setSelected(false);
        mDatacenterIv.setSelected(false);
        mSettingIv.setSelected(false);
        mRealTimeTv.setTextColor(getResources().getColor(
                R.color.text_gray_white_color));
        mRealBackTv.setTextColor(getResources().getColor(
                R.color.text_gray_white_color));
        mDatacenterTv.setTextColor(getResources().getColor(
                R.color.text_gray_white_color));
        mSettingTv.setTextColor(getResources().getColor(
                R.color.text_gray_white_color));
        selectIv.setSelected(true);
        selectTv.setTextColor(getResources().getColor(
                R.color.bottom_selected_color));
    }

    /**
     * Unlike addDataCenterFragment(), this always builds a new fragment and uses its own
     * transaction instead of mCft. DATACENTER opens the data center list; ALARMDATA opens the
     * alarm list and hides the tab bar.
     */
    public void addDataCenterFragment(DataCenterType type) {//switch to data center fragment
        EventBus.getDefault().post(new MsgEvent.LockDrawer());
        setOptionColor(mDatacenterIv, mDatacenterTv);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (type == DataCenterType.DATACENTER) {
            mFragmentDataCenter = FragmentDataCenter.newInstance();
        } else if (type == DataCenterType.ALARMDATA) {
            mFragmentDataCenter = FragmentOptionAlarm.newInstance(true);
        }
        mFragmentDataCenter.setParentFragment(this);
        if (mCurrentFragment != null) {
            ft.hide(mCurrentFragment);
        }
        ft.add(R.id.tab_container, mFragmentDataCenter,
                FRAGMENT_TAG_DATACENTER);
        mCurrentFragment = mFragmentDataCenter;
        ft.commitAllowingStateLoss();
        mCurrentOptions = Constant.OPTIONS_DATACENTER;
        showTab(type == DataCenterType.DATACENTER);//show tabs for datacenter, hide them for alarm data
        // Clears the stored alarm flag; the AlarmOption(false) event below reaches alarmOption,
        // which swaps the data center icon back to its variant without the alarm mark.
        SharedPreferencesUtil.getInstance().setHasAlarm(false);
        EventBus.getDefault().post(new MsgEvent.AlarmOption(false));
        mMainActivity.keepScreenOff();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Gives press feedback: ACTION_DOWN presses the icon and shows the text in the selected
        // color at half alpha, and ACTION_UP restores full alpha and a color that depends on
        // whether this tab is current. Only those two actions are handled, and the settings tab
        // has no case. Returning false lets the event continue, so the @OnClick handlers still
        // fire.
        switch (view.getId()) {
            case R.id.tab_realtime_relativelayout:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mRealTimeIv.setPressed(true);
                    mRealTimeTv.setTextColor(getResources().getColor(
                            R.color.bottom_selected_color));
                    mRealTimeTv.setAlpha(0.5f);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mRealTimeIv.setPressed(false);
                    if (mCurrentOptions == Constant.OPTIONS_REALTIMESTATUS) {
                        mRealTimeTv.setTextColor(getResources().getColor(
                                R.color.bottom_selected_color));
                    } else {
                        mRealTimeTv.setTextColor(getResources().getColor(
                                R.color.text_gray_white_color));
                    }
                    mRealTimeTv.setAlpha(1);
                }
                break;
            case R.id.tab_realbacktime_relativelayout:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mRealBackIv.setPressed(true);
                    mRealBackTv.setTextColor(getResources().getColor(
                            R.color.bottom_selected_color));
                    mRealBackTv.setAlpha(0.5f);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mRealBackIv.setPressed(false);
                    if (mCurrentOptions == Constant.OPTIONS_REALBACKLIST) {
                        mRealBackTv.setTextColor(getResources().getColor(
                                R.color.bottom_selected_color));
                    } else {
                        mRealBackTv.setTextColor(getResources().getColor(
                                R.color.text_gray_white_color));
                    }
                    mRealBackTv.setAlpha(1);
                }
                break;
            case R.id.tab_datacenter_relativelayout:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mDatacenterIv.setPressed(true);
                    mDatacenterTv.setTextColor(getResources().getColor(
                            R.color.bottom_selected_color));
                    mDatacenterTv.setAlpha(0.5f);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mDatacenterIv.setPressed(false);
                    if (mCurrentOptions == Constant.OPTIONS_DATACENTER) {
                        mDatacenterTv.setTextColor(getResources().getColor(
                                R.color.bottom_selected_color));
                    } else {
                        mDatacenterTv.setTextColor(getResources().getColor(
                                R.color.text_gray_white_color));
                    }
                    mDatacenterTv.setAlpha(1);
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Looks for the fragment in this order: the cached field, then the child manager by tag (after
     * a restore), then a new instance. Only the real-time map keeps the screen on; every other tab
     * turns that off.
     */
    private void addRealTimeMapFragment() {
        //REALTIME
        if (mFragmentRealTimeMap == null) {
            mFragmentRealTimeMap = (MapFragment) mCfm.findFragmentByTag(FRAGMENT_TAG_MAP);
            if (mFragmentRealTimeMap == null) {
                mFragmentRealTimeMap = FragmentRealTimeMap.newInstance();
            }
        }
        mFragmentRealTimeMap.setParentFragment(this);
        mFragmentRealTimeMap.setOnLoadListener(onLoadListener);
        showFragment(mFragmentRealTimeMap, FRAGMENT_TAG_MAP);
        mCurrentOptions = Constant.OPTIONS_REALTIMESTATUS;
        mMainActivity.keepScreenOn();
    }

    /**
     * Unlike the other tabs, settings gets no parent link or load listener.
     */
    private void addSettingFragment() {
        //SETTING
        if (mFragmentOptionSetting == null) {
            mFragmentOptionSetting = (FragmentSetting) mCfm.findFragmentByTag(FRAGMENT_TAG_SETTING);
            if (mFragmentOptionSetting == null) {
                mFragmentOptionSetting = FragmentSetting.newInstance();
            }
        }
        showFragment(mFragmentOptionSetting, FRAGMENT_TAG_SETTING);
        mCurrentOptions = Constant.OPTIONS_SETTING;
        mMainActivity.keepScreenOff();
    }

    private void addDataCenterFragment() {
        //DATACENTER/ALARMDATA --> FragmentDataCenter/FragmentOptionAlarm
        if (mFragmentDataCenter == null) {
            mFragmentDataCenter = (DataCenterFragment) mCfm.findFragmentByTag(FRAGMENT_TAG_DATACENTER);
            if (mFragmentDataCenter == null) {
                // Used only when no data center fragment exists yet: the data center list needs
                // both the permission and the version config; otherwise the alarm list opens,
                // created with false here and with true from addDataCenterFragment(type).
                if (isHasDataCenter && VersionHolder.INSTANCE.getTab().showDataCenter()) {
                    mFragmentDataCenter = FragmentDataCenter.newInstance();
                } else {
                    mFragmentDataCenter = FragmentOptionAlarm.newInstance(false);
                }
            }
        }
        mFragmentDataCenter.setParentFragment(this);
        mFragmentDataCenter.setOnLoadListener(onLoadListener);
        showFragment(mFragmentDataCenter, FRAGMENT_TAG_DATACENTER);
        mCurrentOptions = Constant.OPTIONS_DATACENTER;
        mMainActivity.keepScreenOff();
    }

    /**
     * Here the load listener is set after showFragment, the reverse of the order in the other add
     * methods.
     */
    private void addPlayBackFragment() {
        //REPLAY --> FragmentPlayBack
        if (mFragmentPlayBack == null) {
            mFragmentPlayBack = (FragmentPlayBack) mCfm.findFragmentByTag(FRAGMENT_TAG_BACK);
            if (mFragmentPlayBack == null) {
                mFragmentPlayBack = FragmentPlayBack.getInstance();
            }
        }
        showFragment(mFragmentPlayBack, FRAGMENT_TAG_BACK);
        mFragmentPlayBack.setOnLoadListener(onLoadListener);
        mCurrentOptions = Constant.OPTIONS_REALBACKLIST;
        mMainActivity.keepScreenOff();
    }

    @Override
    @SuppressLint("CommitTransaction")
    public void toOptions(int options) {
        mCfm = getChildFragmentManager();
        mCft = mCfm.beginTransaction();
        if (options == 1) {
            if (mCurrentOptions == Constant.OPTIONS_REALTIMESTATUS) {
                return;
            }
            addRealTimeMapFragment();
        } else if (options == 4) {
            if (mCurrentOptions == Constant.OPTIONS_SETTING) {
                return;
            }
            addSettingFragment();
        } else if (options == 3) {
            if (mCurrentOptions == Constant.OPTIONS_DATACENTER) {
                return;
            }
            addDataCenterFragment();
        } else if (options == 2) {
            if (mCurrentOptions == Constant.OPTIONS_REALBACKLIST) {
                return;
            }
            addPlayBackFragment();
        }
        // Stored so initTabs can reopen this tab after the fragment is recreated.
        mCeibaiiApp.setCurrentItemOptions(mCurrentOptions);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written again on save, so the stored option matches the tab that is showing when the
        // state is saved.
        mCeibaiiApp.setCurrentItemOptions(mCurrentOptions);
    }

    @Override
    public void onDestroy() {
        // Matches the registerEventBus call in initViews; without it the subscriber methods would
        // keep firing on a destroyed fragment.
        unRegisterEventBus();
        super.onDestroy();
    }

    /**
     * Only the real-time map fragment is recycled, and nothing happens if it was never created.
     */
    public void recycle() {
        if (mFragmentRealTimeMap == null) {
            return;
        }
        mFragmentRealTimeMap.recycle();
    }

    public void showTab(boolean isShow) {
        if (mAllTabLlyt == null) {
            return;
        }
        // The visibility change is posted to the view's queue, so it runs on the UI thread after
        // pending work; the null check skips calls made before the views are bound.
        mAllTabLlyt.post(() -> mAllTabLlyt.setVisibility(isShow ? View.VISIBLE : View.GONE));
    }

    /**
     * Forwards the bundle to the playback fragment that already exists; it is ignored if playback
     * has not been opened yet.
     */
    public void addPlaybackFragment(Bundle bundle) {
        if (mFragmentPlayBack != null) {
            mFragmentPlayBack.showFragment(bundle);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View... views) {
        // Registering first lets events posted while initTabs runs reach this fragment. The
        // real-time tab is highlighted by default, and initTabs overrides that highlight for the
        // other tabs.
        registerEventBus();
        mRealTimeRlyt.setOnTouchListener(this);
        mPlaybackRlyt.setOnTouchListener(this);
        mDataCenterRlyt.setOnTouchListener(this);
        mSettingRlyt.setOnTouchListener(this);
        setOptionColor(mRealTimeIv, mRealTimeTv);
        initTabs(savedInstanceState);
    }

    @Override
    public void doBusiness(Context mActivity) {
        // Tab visibility and the isHasDataCenter/isHasAlarm flags are first computed here, after
        // initViews has already opened the stored tab.
        setTabsVisibility();
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_options;
    }

    @Override
    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void powerOption(MsgEvent.PowerOption powerEvent) {
        setTabsVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void alarmJump(MsgEvent.AlarmJump alarmEvent) {
        //alarm jump shows datacenter/alarm fragment
        if (!isHasAlarm) {
            return;
        }
        if (mDataCenterRlyt == null) {
            return;
        }
        //with datacenter power, open alarm data directly; otherwise go through the tab when datacenter is shown
        if (isHasDataCenter) {
            addDataCenterFragment(DataCenterType.ALARMDATA);
        } else if (VersionHolder.INSTANCE.getTab().showDataCenter()) {
            selectedDataCenterTab(mDataCenterRlyt);
        } else {
            addDataCenterFragment(DataCenterType.ALARMDATA);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void alarmOption(MsgEvent.AlarmOption alarmEvent) {
        boolean isHasAlarmEvent = alarmEvent.isHasAlarm();
        // The check reads live permissions, not the cached isHasDataCenter, so the server version
        // is ignored here. Example: AlarmOption(true) for a user with alarm power only stores true
        // and shows btn_alarm_alarm_selector; addDataCenterFragment later posts false, which
        // stores false and restores btn_alarm_selector.
        mDatacenterIv.post(() -> {
            if (!mUserPower.isHasDatacenter() || !VersionHolder.INSTANCE.getTab().showDataCenter()) {
                SharedPreferencesUtil.getInstance().setHasAlarm(isHasAlarmEvent);
                mDatacenterIv.setBackgroundResource(isHasAlarmEvent ?
                        R.drawable.btn_alarm_alarm_selector : R.drawable.btn_alarm_selector);
            } else {
                mDatacenterIv.setBackgroundResource(isHasAlarmEvent ?
                        R.drawable.btn_datacenter_alarm_selector :
                        R.drawable.btn_datacenter_selector);
            }
        });
    }
}
