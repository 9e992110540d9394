/*
 * Click handler for the playback channel checkboxes. A click toggles that channel's bit in the
 * activity's mSelectedChannelBits and shows a progress dialog. After a short delay on
 * mUpdateHandler, the deferred step dismisses the dialog, copies the mask to the connected car
 * entity, hides the channel layout, and asks the video fragment to add or remove that channel's
 * stream at the current playback time.
 */
package com.symetia.ceibaii.back.view;

import android.view.View;

import com.symetia.ceibaii.utils.DateUtils;
import com.symetia.ceibaii.utils.VideoUtils;

class RealPlaybackActivity$1 implements View.OnClickListener {

    final RealPlaybackActivity activity;

    RealPlaybackActivity$1(RealPlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer index into mChannelCbs.
        int position = (Integer) v.getTag();
        boolean checked = this.activity.mChannelCbs[position].isChecked();
        // Clicks on a disabled box do nothing: the bit is not changed and no stream call is made.
        if (this.activity.mChannelCbs[position].isEnabled()) {
            // Delay in milliseconds before the stream change: 350 when the bit is added, 300 when
            // it is removed.
            long delay = 350;
            if (checked) {
                delay = 300;
                RealPlaybackActivity realPlaybackActivity = this.activity;
                // This clears the bit only if it is currently set. For example, position 2 on mask
                // 0b0101 gives 0b0101 - 4 = 0b0001.
                realPlaybackActivity.mSelectedChannelBits -= 1 << position;
            } else {
                RealPlaybackActivity realPlaybackActivity2 = this.activity;
                realPlaybackActivity2.mSelectedChannelBits += 1 << position;
            }
            this.activity.showFragmentProgressBarDialog();
            this.activity.setCaptureIvStatus();
            // The checked flag and position are captured now, so the delayed step uses this
            // click's values.
            this.activity.mUpdateHandler.postDelayed(RealPlaybackActivity$1$$Lambda$1.lambdaFactory$(this, checked, position), delay);
        }
    }

    final void _lambda$onClick$0(boolean checked, int position) {
        this.activity.dismissFragmentProgressBarDialog();
        // The entity gets the same mask that is passed to the stream call below.
        this.activity.mConnectedCarInfoEntity.setSelectedChannelBits(this.activity.mSelectedChannelBits);
        this.activity.showChannelLayout(false);
        // The start time is the yyyyMMdd form of mStartDate followed directly by the timestamp for
        // mCurrentSeconds, with no separator.
        String startTime = String.format("%s%s", new Object[]{DateUtils.formatDate2yyyyMMdd(this.activity.mStartDate), VideoUtils.getSecond2Timestamp(this.activity.mCurrentSeconds, "")});
        if (checked) {
            this.activity.mFragmentBackVideo.removerStream(startTime, position, this.activity.mSelectedChannelBits);
        } else {
            this.activity.mFragmentBackVideo.addStream(startTime, position, this.activity.mSelectedChannelBits);
        }
    }
}
