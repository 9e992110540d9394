/*
 * Shows a centered yes/no confirmation dialog whose message is the title passed to getInstance.
 * getInstance stores the text in the arguments Bundle, onCreate reads it into mText, and
 * onCreateDialog inflates the layout, puts the text in mTextView and sizes the window from the
 * screen size and orientation. Each button reports its choice through the OnCustomClickListener
 * and then dismisses the dialog, so setOnClickListener has to be called before the user can tap a
 * button.
 */
package com.symetia.ceibaii.fragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.utils.ScreenUtil;
import com.symetia.rmmapdemo.utils.LogManager;

public class FragmentCommonDialog extends DialogFragment {
    private final static String TAG = "FragmentLogoutDialog";
    private OnCustomClickListener mOnClickListener;
    private final static String TITLE = "TITLE";
    private String mText;
    private TextView mTextView;

    /**
     * Receives the user's answer: true when the yes button was tapped, false for the no button.
     */
    public interface OnCustomClickListener {
        /**
         * @param confirm true: 是 false: 否
         */
        void onCustomClick(boolean confirm);
    }

    public void setOnClickListener(OnCustomClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Changes the message on a dialog that is already built; before onCreateDialog has set
     * mTextView the call does nothing, and the text is not kept for later.
     */
    public void setText(String text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    /**
     * The title goes into the fragment arguments rather than a field, so it is restored with the
     * fragment when the system recreates it.
     */
    public static FragmentCommonDialog getInstance(String title) {
        LogManager.d(TAG, "FragmentLogoutDialog()");
        FragmentCommonDialog dialog = new FragmentCommonDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setCustomDensityByLongEdge(getActivity(), getActivity().getApplication());
        // Arguments are null when the fragment was created without getInstance, which leaves mText
        // null and the text view empty.
        if (getArguments() != null) {
            mText = getArguments().getString(TITLE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogManager.d(TAG, "onCreateDialog()");
        View dialogContenView = getActivity().getLayoutInflater().inflate(R.layout.fragment_logout_dialog, null);
        mTextView = (TextView) dialogContenView.findViewById(R.id.dialog_textView);
        mTextView.setText(mText);
        Button buttonYes = (Button) dialogContenView.findViewById(R.id.logout_dialog_yes);
        buttonYes.setOnClickListener(v -> {
            mOnClickListener.onCustomClick(true);
            dismiss();
        });
        Button buttonNo = (Button) dialogContenView.findViewById(R.id.logout_dialog_no);
        buttonNo.setOnClickListener(v -> {
            mOnClickListener.onCustomClick(false);
            dismiss();
        });
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(dialogContenView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);

        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Landscape takes half the screen in each direction, e.g. 1920x1080 gives 960x540;
        // portrait takes two thirds of the width with a 16:9 height, e.g. width 1080 gives 720 and
        // height 720*9/16 = 405, with integer division truncating.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = screenWidth / 2;
            lp.height = screenHeight / 2;
        } else {
            lp.width = screenWidth * 2 / 3;
            lp.height = lp.width * 9 / 16;
        }

        // The new width and height only take effect once the changed attributes are written back
        // to the window.
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Removes this fragment before adding it again so repeated show calls do not stack a second
     * add; any exception, such as a commit after state was saved, is caught and logged instead of
     * thrown.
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
}
