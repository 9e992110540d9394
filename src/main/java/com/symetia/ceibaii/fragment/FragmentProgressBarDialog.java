/*
 * Shows a fixed-size progress dialog that cannot be canceled, built on the platform DialogFragment
 * and FragmentManager instead of the support ones. getInstance turns off cancel, and
 * onCreateDialog inflates the layout and ignores outside touches. When the fragment is not
 * attached and resumed, dismiss records the request in the isNeed flag, and onResume carries out
 * that deferred dismiss.
 */
package com.symetia.ceibaii.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.utils.ScreenUtil;
import com.symetia.rmmapdemo.utils.LogManager;

public class FragmentProgressBarDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    private final static String TAG = "FragmentProgressBarDialog";

    /**
     * False means a dismiss arrived while the fragment was not resumed and is still owed; it goes
     * back to true once a real dismiss runs.
     */
    boolean isNeed = true;

    public static FragmentProgressBarDialog getInstance() {
        FragmentProgressBarDialog dialog = new FragmentProgressBarDialog();
        dialog.setCancelable(false);
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    public FragmentProgressBarDialog() {
        LogManager.d(TAG, "FragmentProgressBarDialog()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ScreenUtil.setCustomDensityByLongEdge(getActivity(), getActivity().getApplication());
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogManager.d(TAG, "onCreateDialog()");
        View dialogContenView = getActivity().getLayoutInflater().inflate(R.layout.fragment_login_dialog, null);
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(dialogContenView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        //外部点击不取消
        dialog.setCanceledOnTouchOutside(false);
        // getDimension returns pixels as a float, which is truncated here; both sides read the
        // same resource, so the window is square.
        int width = (int) getResources().getDimension(R.dimen.progressbar_dialog_size);
        int height = (int) getResources().getDimension(R.dimen.progressbar_dialog_size);

        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isNeed) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {

        // Deferred unless the fragment is attached and resumed, so a dismiss before onResume or
        // after onPause runs at the next onResume.
        if (getFragmentManager() != null && isAdded() && isResumed()) {
            isNeed = true;
            super.dismiss();
        } else {
            isNeed = false;
        }
    }

    /**
     * Unlike dismiss, a call made while not attached and resumed is dropped, not deferred.
     */
    @Override
    public void dismissAllowingStateLoss() {
        if (getFragmentManager() != null && isAdded() && isResumed()) {
            super.dismissAllowingStateLoss();
        }
    }

    /**
     * Removes this fragment before adding it again so repeated calls do not add it twice;
     * exceptions are logged, not rethrown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            //在每个add事务前增加一个remove事务，防止连续的add
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            LogManager.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns true, marking the event as consumed, only for the back and home keys.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME;
    }
}
