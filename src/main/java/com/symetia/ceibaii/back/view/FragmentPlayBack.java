/*
 * Hosts three playback tabs (device, server, evidence) in a RadioGroup and shows one child
 * fragment at a time in realback_container to match the checked tab. A tab change stores the
 * checked id and calls showFragment(null). That path reuses or creates the tab's fragment through
 * the replace helpers, hides the previously shown fragment, and shows or adds the new one. When
 * showFragment gets a bundle holding a ConnectedCarInfoEntity, it instead posts that tab's search
 * event on EventBus, and only attaches the fragment if the tab was never added before. doBusiness
 * sets tab visibility from UserPower and checks a starting tab.
 */
package com.symetia.ceibaii.back.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.base.BaseFragment;
import com.symetia.ceibaii.common.PlayBackItem;
import com.symetia.ceibaii.common.UserPower;
import com.symetia.ceibaii.entity.ConnectedCarInfoEntity;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.entity.VersionType;
import com.symetia.ceibaii.evidence.view.FragmentEvidence;
import com.symetia.ceibaii.evidence.view.FragmentMainEvidence;
import com.symetia.ceibaii.listener.OnLoadListener;
import com.symetia.ceibaii.utils.ServerUtils;

import org.greenrobot.eventbus.EventBus;

public class FragmentPlayBack extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "FragmentPlayBack";
    @BindView(R.id.rg_playback_tab)
    public RadioGroup mPlayBackTabRg;
    @BindView(R.id.rb_playback_device)
    public RadioButton mDevicePlaybackRb;
    @BindView(R.id.rb_playback_server)
    public RadioButton mServerPlaybackRb;
    @BindView(R.id.rb_playback_evidence)
    public RadioButton mEvidencePlaybackRb;

    /**
     * Starts on the device tab and is only changed by onCheckedChanged; both branches of
     * showFragment switch on it.
     */
    private int mSelectedItemId = R.id.rb_playback_device;
    private static final String DEVICE_PLAY_TAG = "devicePlay";
    private static final String SERVER_PLAY_TAG = "serverPlay";
    private static final String EVIDENCE_PLAY_TAG = "evidencePlay";
    /**
     * Handed to whichever child fragment a replace helper returns, each time showFragment runs, so
     * a listener set later still reaches fragments that already exist.
     */
    private OnLoadListener onLoadListener;
    //记录每个回放页签的fragment被添加的次数:
    private int[] addCounts = new int[3];
    /**
     * Assigned at the top of showFragment before any replace helper runs, because the helpers look
     * fragments up through it.
     */
    private FragmentManager mFragmentManager;
    //上一次显示的fragment，切换时用来做隐藏操作：
    private Fragment tempLastFragment;
    //当前要显示的fragment
    private Fragment mTempFragment = null;

    /**
     * Selects the child fragment through a replace helper that sets mTempFragment without touching
     * the transaction, then builds a single transaction here. Example: switching from device to
     * server with a null bundle hides the device fragment, then either shows the server fragment
     * already tagged "serverPlay" or adds a new one under that tag. With a bundle, the transaction
     * is committed only on the tab's first attach, otherwise the existing fragment just receives
     * the posted event.
     */
    public void showFragment(Bundle bundle) {
        mFragmentManager = getChildFragmentManager();
        FragmentTransaction supportFragmentTransaction = mFragmentManager.beginTransaction();
        // These defaults remain if the bundle branch's switch matches none of the three ids, since
        // that switch has no default case.
        String tag = DEVICE_PLAY_TAG;
        PlayBackItem playBackItem = PlayBackItem.DEVICE_PLAY;
        if (bundle == null) {
            switch (mSelectedItemId) {
                case R.id.rb_playback_device:
                    tag = DEVICE_PLAY_TAG;
                    playBackItem = PlayBackItem.DEVICE_PLAY;
                    replaceDeviceFragment(tag);
                    break;
                case R.id.rb_playback_server:
                    tag = SERVER_PLAY_TAG;
                    playBackItem = PlayBackItem.SERVER_PLAY;
                    replaceServerFragment(tag);
                    break;
                case R.id.rb_playback_evidence:
                    tag = EVIDENCE_PLAY_TAG;
                    playBackItem = PlayBackItem.EVIDENCE_PLAY;
                    replaceEvidenceFragment(tag);
                    break;
                default:
                    // Only the null-bundle path rejects an id outside the three tabs.
                    throw new IllegalStateException("Unexpected value: " + mSelectedItemId);
            }
            // Counts every display through this path, indexed by playBackItem.get(); any nonzero
            // count stops the bundle path from replacing this tab's fragment again.
            addCounts[playBackItem.get()]++;
            if (tempLastFragment != null) {
                supportFragmentTransaction.hide(tempLastFragment);
            }
            // A fragment found by tag is already attached, so it is shown rather than added a
            // second time.
            if (mTempFragment.isAdded()) {
                supportFragmentTransaction.show(mTempFragment);
            } else {
                supportFragmentTransaction.add(R.id.realback_container, mTempFragment, tag);
            }
            supportFragmentTransaction.commit();
        } else {
            // Read under the same key FragmentServerPlayback uses when it builds the bundle for
            // RealPlaybackActivity.
            ConnectedCarInfoEntity carInfoEntity = (ConnectedCarInfoEntity) bundle.getSerializable("ConnectedCarInfoEntity");
            switch (mSelectedItemId) {
                case R.id.rb_playback_device:
                    playBackItem = PlayBackItem.DEVICE_PLAY;
                    tag = DEVICE_PLAY_TAG;
                    replaceDeviceFragment(tag);
                    // Each tab gets its own event type; FragmentServerPlayback, for one,
                    // subscribes to SearchMonthByServer on the main thread and refills its
                    // calendar for the new car.
                    EventBus.getDefault().post(new MsgEvent.SearchMonthByDevice(carInfoEntity));
                    break;
                case R.id.rb_playback_server:
                    tag = SERVER_PLAY_TAG;
                    playBackItem = PlayBackItem.SERVER_PLAY;
                    replaceServerFragment(tag);
                    EventBus.getDefault().post(new MsgEvent.SearchMonthByServer(carInfoEntity));
                    break;
                case R.id.rb_playback_evidence:
                    tag = EVIDENCE_PLAY_TAG;
                    playBackItem = PlayBackItem.EVIDENCE_PLAY;
                    replaceEvidenceFragment(tag);
                    EventBus.getDefault().post(new MsgEvent.SearchEvidence(carInfoEntity));
                    break;
            }
            // Only the first attach uses replace, which removes whatever fragments the container
            // already holds before adding this one under its tag.
            if (addCounts[playBackItem.get()] == 0) {
                addCounts[playBackItem.get()]++;
                supportFragmentTransaction.replace(R.id.realback_container, mTempFragment, tag);
                supportFragmentTransaction.commit();
            }
        }
        // Recorded on both paths, so the app object always matches the tab just shown.
        mCeibaiiApp.setPlaybackItem(playBackItem);
        // Kept so the next null-bundle call can hide it.
        tempLastFragment = mTempFragment;
    }

    /**
     * Sets an empty arguments bundle; no arguments are read back in this class.
     */
    public static FragmentPlayBack getInstance() {
        Bundle bundle = new Bundle();
        FragmentPlayBack fragmentPlayBack = new FragmentPlayBack();
        fragmentPlayBack.setArguments(bundle);
        return fragmentPlayBack;
    }

    /**
     * Looks the fragment up by tag so a tab keeps one instance across switches; a new one is
     * created only when none is attached yet.
     */
    private void replaceDeviceFragment(String tag) {
        FragmentDevicePlayback fragmentDevicePlayback = (FragmentDevicePlayback) mFragmentManager.findFragmentByTag(tag);
        if (fragmentDevicePlayback == null) {
            fragmentDevicePlayback = new FragmentDevicePlayback();
        }
        fragmentDevicePlayback.setOnLoadListener(onLoadListener);
        mTempFragment = fragmentDevicePlayback;
    }

    private void replaceServerFragment(String tag) {
        FragmentServerPlayback fragmentServerPlayback = (FragmentServerPlayback) mFragmentManager.findFragmentByTag(tag);
        if (fragmentServerPlayback == null) {
            fragmentServerPlayback = new FragmentServerPlayback();
        }
        fragmentServerPlayback.setOnLoadListener(onLoadListener);
        mTempFragment = fragmentServerPlayback;
    }

    /**
     * The evidence tab uses FragmentMainEvidence when the server reports LATER_VERSION and
     * FragmentEvidence otherwise, both under the same tag.
     */
    private void replaceEvidenceFragment(String tag) {
        VersionType versionType = ServerUtils.getInstance().getVersionType();
        if (versionType == VersionType.LATER_VERSION) {
            FragmentMainEvidence fragmentMainEvidence = (FragmentMainEvidence) mFragmentManager.findFragmentByTag(tag);
            if (fragmentMainEvidence == null) {
                fragmentMainEvidence = new FragmentMainEvidence();
            }
            mTempFragment = fragmentMainEvidence;
            fragmentMainEvidence.setOnLoadListener(onLoadListener);
        } else {
            FragmentEvidence fragmentEvidence = (FragmentEvidence) mFragmentManager.findFragmentByTag(tag);
            if (fragmentEvidence == null) {
                fragmentEvidence = new FragmentEvidence();
            }
            mTempFragment = fragmentEvidence;
            fragmentEvidence.setOnLoadListener(onLoadListener);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        // Reads the id from the group rather than the callback argument, then redraws with no car
        // bundle.
        mSelectedItemId = radioGroup.getCheckedRadioButtonId();
        showFragment(null);
    }

    @Override
    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    @OnClick(R.id.btn_vehicle)
    public void vehicleOnclick(View view) {
        // Only posts a ToggleMenuEvent; whichever subscriber handles it opens or closes the menu.
        EventBus.getDefault().post(new MsgEvent.ToggleMenuEvent());
    }

    @Override
    public void initViews(Bundle savedInstanceState, View... views) {
        // Registers the tab listener, so later check changes, including those made in doBusiness,
        // reach showFragment.
        mPlayBackTabRg.setOnCheckedChangeListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        // Sets device playback as the default before the permission checks pick the starting tab.
        mCeibaiiApp.setPlaybackItem(PlayBackItem.DEVICE_PLAY);
        UserPower userPower = UserPower.getInstance();
        boolean isDevicePaly = userPower.isDevicePaly();
        boolean isServerPlay = userPower.isServerPlay();
        boolean isCheckEvidenceCenter = userPower.isCheckEvidenceCenter();

        mDevicePlaybackRb.setVisibility(isDevicePaly ? View.VISIBLE : View.GONE);
        mServerPlaybackRb.setVisibility(isServerPlay ? View.VISIBLE : View.GONE);
        mEvidencePlaybackRb.setVisibility(isCheckEvidenceCenter ? View.VISIBLE : View.GONE);

        // The device tab is checked first, then overridden. Example: device off and server on
        // checks server; device and server off with evidence on checks evidence. With all three
        // off, the device tab stays checked although it is hidden.
        mDevicePlaybackRb.setChecked(true);
        if (!isDevicePaly && isServerPlay) {
            mServerPlaybackRb.setChecked(true);
        } else if (!isDevicePaly && !isServerPlay && isCheckEvidenceCenter) {
            mEvidencePlaybackRb.setChecked(true);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_options_realback;
    }
}
