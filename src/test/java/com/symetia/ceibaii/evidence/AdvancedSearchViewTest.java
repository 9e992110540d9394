/*
 * Puts the evidence playback layout into a bare activity and wraps its advanced search panel in
 * AdvancedSearchView. Times are set through the dialogs the panel's time buttons open: the
 * dialog's view tree is walked, its NumberPicker columns are filled in tree order, and OK is
 * tapped. The main looper is then run so the click's work ends before the asserts. The listener
 * records each search as "start - end", so the number of searches can be counted.
 */
package com.symetia.ceibaii.evidence;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.evidence.view.AdvancedSearchView;
import com.symetia.ceibaii.view.EvidenceButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSearchViewTest {

    /**
     * Both a reversed range and a range over 90 days must show exactly this toast.
     */
    private static final String TOO_LONG = "The end time must be after the start time and at most 90 days later";

    /**
     * The end time must not be before the start nor more than 90 days after it: the end picker keeps
     * such an end open, the search button does not search with such a start.
     */
    @Test
    public void keepsTheRangeWithinNinetyDays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.fragment_playback_evidence_main, null);
        activity.setContentView(root);
        View panel = root.findViewById(R.id.lay_advanced_search);
        AdvancedSearchView search = new AdvancedSearchView(activity, panel);
        List<String> searches = new ArrayList<>();
        search.setOnAdvancedListener((alarms, start, end) -> searches.add(start + " - " + end));
        search.showAdvancedSearchView();
        EvidenceButton end = panel.findViewById(R.id.btn_advanced_endtime);
        // The end time shown before any pick, used later to prove a rejected end changes nothing.
        String today = end.getText();

        // The start is 2025-01-10 00:00. The callers pass values in the order year, month, day,
        // hour, minute, which must match the pickers' column order.
        pick(panel.findViewById(R.id.btn_advanced_starttime), 2025, 1, 10, 0, 0);
        panel.findViewById(R.id.btn_advanced_endtime).performClick();
        Dialog endPicker = ShadowDialog.getLatestDialog();
        set(endPicker, 2025, 1, 9, 23, 59);
        // An end one minute before the start is rejected with the toast.
        assertEquals(TOO_LONG, ShadowToast.getTextOfLatestToast());
        set(endPicker, 2025, 4, 10, 0, 1);
        // 2025-04-10 00:01 is 90 days and one minute after the start: 31 + 28 + 31 days take 10
        // January to 10 April. The end stays unchanged and the picker stays open.
        assertEquals(today, end.getText());
        assertTrue(endPicker.isShowing());
        set(endPicker, 2025, 4, 10, 0, 0);
        // An end exactly 90 days after the start is accepted, so the search fires once.
        panel.findViewById(R.id.btn_advanced_search).performClick();
        assertEquals("[2025-01-10 00:00 - 2025-04-10 00:00]", searches.toString());

        // The end is still 2025-04-10 00:00, so a start of 2025-01-09 23:59 makes the range 90
        // days and one minute.
        search.showAdvancedSearchView();
        pick(panel.findViewById(R.id.btn_advanced_starttime), 2025, 1, 9, 23, 59);
        // Clearing old toasts makes the next assert see only a toast from this search click.
        ShadowToast.reset();
        panel.findViewById(R.id.btn_advanced_search).performClick();
        assertEquals(TOO_LONG, ShadowToast.getTextOfLatestToast());
        // The rejected search adds nothing, and the panel stays open.
        assertEquals(1, searches.size());
        assertTrue(panel.isShown());
    }

    /** Opens the picker of the button and chooses the time. */
    private static void pick(View button, int year, int month, int day, int hour, int minute) {
        // The click opens the button's picker, which then becomes the latest dialog.
        button.performClick();
        set(ShadowDialog.getLatestDialog(), year, month, day, hour, minute);
    }

    /** Turns the picker's columns to the time and taps OK. */
    private static void set(Dialog picker, int... values) {
        // The whole dialog tree is gathered first, so the columns and the OK button can be found
        // in one list.
        List<View> views = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), views);
        int column = 0;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(values[column++]);
            }
        }
        for (View v : views) {
            // OK is matched by the platform's own "OK" string. Every button with that text is
            // clicked.
            if (v instanceof Button && v.getResources().getString(android.R.string.ok)
                    .contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
        // Runs the work the click posted to the main thread before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Collects the view and all its descendants depth first, each parent before its children.
     */
    private static void collect(View v, List<View> views) {
        views.add(v);
        // A view that is not a ViewGroup adds only itself.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), views);
        }
    }
}
