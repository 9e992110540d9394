/*
 * Extends DatePicker and collects its NumberPicker columns at construction so their margins and
 * divider colour can be changed. setDate and getDate convert between "yyyy-MM-dd" text and the
 * picker's zero-based month. setPickerMargin and setDividerColor both work on the column list that
 * every constructor fills.
 */
package com.symetia.ceibaii.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.symetia.ceibaii.utils.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <p>用来控制DatePicker属性
 */
public class CustomDatePicker extends DatePicker {
    /**
     * Filled by findNumberPicker in every constructor, in the same order as the columns appear in
     * the layout.
     */
    private List<NumberPicker> mPickers;


    public CustomDatePicker(Context context) {
        super(context);
        findNumberPicker();
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        findNumberPicker();
    }

    public CustomDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        findNumberPicker();
    }

    private void findNumberPicker() {
        mPickers = new ArrayList<>();
        // Relies on the picker's layout holding its columns in the first child of the first child,
        // with each of those children being a NumberPicker, or the casts fail.
        LinearLayout group = (LinearLayout) ((LinearLayout) this.getChildAt(0)).getChildAt(0);

        for(int i=0;i<group.getChildCount(); i++){
            NumberPicker child = (NumberPicker) group.getChildAt(i);
            mPickers.add(i, child);
        }
    }

    /**
     * 设置date
     *
     * @param date e.g. 2018-06-20
     */
    public void setDate(String date) {
        Calendar calendar = Calendar.getInstance();
        if (StringUtil.INSTANCE.isNotEmpty(date)) {
            String[] dates = date.split("-");
            // "2018-06-20" gives updateDate(2018, 5, 20), because the month is stored zero-based.
            // A part that is not a number makes parseInt throw. An empty string, or one without
            // exactly three parts, falls through to today's date.
            if (dates.length == 3) {
                updateDate(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]));
                return;
            }
        }
        calendar.setTimeInMillis(System.currentTimeMillis());
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        updateDate(year, month, day);
    }

    /**
     * e.g. 2018-06-20
     *
     * @return 返回所选择的yyyy-MM-dd string
     */
    public String getDate() {
        // Adds 1 back to the zero-based month and pads each field to two digits, so month 5
        // becomes "06".
        return format2Digits(getYear()) + "-" + format2Digits(getMonth() + 1) + "-" + format2Digits(getDayOfMonth());
    }

    private String format2Digits(int value) {
        return String.format("%02d", value);
    }


    /**
     * 设置各个NumberPicker的左右间距
     */
    public void setPickerMargin(int leftrightspace){
        for(NumberPicker picker : mPickers){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picker.getLayoutParams();
            // Sets both left/right and start/end margins, so the spacing applies in either layout
            // direction.
            params.setMargins(leftrightspace, 0, leftrightspace, 0);
            params.setMarginStart(leftrightspace);
            params.setMarginEnd(leftrightspace);
            picker.setLayoutParams(params);
        }

    }

    /**
     * 将系统自带的分割线变为我们想要的颜色
     */
    public void setDividerColor(int color) {
        for(int i=0;i<mPickers.size();i++){
            NumberPicker numberPicker = mPickers.get(i);
            try {
                // Replaces the private divider drawable through reflection. If the field is
                // missing or cannot be set, the stack trace is printed and that column keeps its
                // divider.
                Field pf = NumberPicker.class.getDeclaredField("mSelectionDivider");
                pf.setAccessible(true);
                pf.set(numberPicker, new ColorDrawable(color));
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
