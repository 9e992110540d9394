/*
 * Builds the day cells of one month for a calendar grid and marks each day of that month by the
 * kind of record it has. The constructor asks SpecialCalendar for the leap-year flag, the month's
 * length, the weekday offset of day 1 and the previous month's length. getweek then fills
 * mDayNumbers with the last days of the previous month, this month's days and the first days of
 * the next month. setMonthDatas sorts a MonthData list into three category maps and a GPS map, and
 * getView reads these maps to pick each cell's background and GPS marker. setClickDate stores a
 * selected date, which getView highlights and reports to OnCalendarListener.
 */
package com.symetia.ceibaii.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.common.Constant;
import com.symetia.ceibaii.entity.MonthData;
import com.symetia.ceibaii.utils.LunarCalendar;
import com.symetia.ceibaii.utils.SpecialCalendar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarAdapter extends BaseAdapter {
    private static final String TAG = "CalendarAdapter";

    private boolean isLeapyear = false;
    /**
     * Length of the shown month; cells from mDayOfWeek up to mDayOfWeek + mDaysOfMonth - 1 hold
     * its days.
     */
    private int mDaysOfMonth = 0;
    /**
     * Number of leading cells before day 1, so it is also the grid index of day 1.
     */
    private int mDayOfWeek = 0;
    /**
     * Length of the previous month, used to number the leading cells counting back to its last
     * day.
     */
    private int mLastDaysOfMonth = 0;
    private Context mContext;
    /**
     * Always 42 entries in the form "N.", even when only 35 are shown; getView splits each one on
     * the dot to get the day number.
     */
    private String[] mDayNumbers = new String[42];
    private SpecialCalendar mSpecialCalendar = null;
    private LunarCalendar mLunarCalendar = null;
    /**
     * The category maps are keyed by list index with the day as a string, and are only searched by
     * value, so a day listed twice just adds a second entry.
     */
    private Map<Integer, String> mNormalMap = new HashMap<>();
    private Map<Integer, String> mAlarmMap = new HashMap<>();
    private Map<Integer, String> mLockMap = new HashMap<>();
    /**
     * Keyed by day number, unlike the three maps above.
     */
    private Map<Integer, Boolean> mGpsMap = new HashMap<>();
    private int mCurrentYear;
    private int mCurrentMonth;
    /**
     * Scratch value holding the day of the cell that getView is binding right now.
     */
    private int mDay;
    private int mClickYear;
    private int mClickMonth;
    private int mClickDay;
    private int showMonth;
    private int showYear;

    /**
     * Cell count, either 35 or 42, set in getCalendar.
     */
    private int items = 42;
    /**
     * Minimum cell width, 0 until setGridMaxWidth is called.
     */
    private int maxWidth ;
    private OnCalendarListener onCalendarListener;

    private CalendarAdapter() {
    }

    /**
     * Clears the old marks before adding the new ones, so data from an earlier month does not
     * carry over; no redraw is requested here.
     */
    public void setMonthDatas(List<MonthData> monthDatas){
        clearMaps();
            getDayNormal(monthDatas);
            getGpsMap(monthDatas);
    }

    private void clearMaps() {
        mNormalMap.clear();
        mAlarmMap.clear();
        mLockMap.clear();
        mGpsMap.clear();
    }

    /**
     * Only stores the date; getView highlights it only when year and month equal the adapter's
     * mCurrentYear and mCurrentMonth.
     */
    public void setClickDate(int year,int month,int day){
        mClickYear = year;
        mClickMonth = month;
        mClickDay = day;
    }

    /**
     * The month is passed unchanged to SpecialCalendar and compared with mClickMonth, so callers
     * must use the same month numbering for both.
     */
    public CalendarAdapter(Context mContext, int mCurrentYear, int mCurrentMonth) {
        this();
        this.mContext = mContext;
        this.mSpecialCalendar = new SpecialCalendar();
        this.mLunarCalendar = new LunarCalendar();
        this.mCurrentYear = mCurrentYear;
        this.mCurrentMonth = mCurrentMonth;
        getCalendar(this.mCurrentYear, this.mCurrentMonth);
    }

    public void setGridMaxWidth(int maxWidth){
        this.maxWidth = maxWidth;
    }
    @Override
    public int getCount() {
        // With 35 cells, entries 35 to 41 of mDayNumbers are never shown.
        return items;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.calendar_item, null);
        }

        convertView.setMinimumWidth(maxWidth);
        View layCalendar = convertView.findViewById(R.id.lay_calendar);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_day);
        TextView layCalDay = (TextView) convertView.findViewById(R.id.tv_day_bg);
        ImageView ivGpsMarker = (ImageView) convertView.findViewById(R.id.iv_gps_marker);

        // For example "12." splits into ["12"], and element 0 is the day.
        String[] strArray = mDayNumbers[position].split("\\.");

        mDay = Integer.valueOf(strArray[0]);
        textView.setText(String.valueOf(mDay));
        // Example: offset 3 in a 30-day month gives in-month positions 3 to 32; every other cell
        // belongs to a neighbour month.
        if (position < mDaysOfMonth + mDayOfWeek && position >= mDayOfWeek) {
            textView.setAlpha(1f);
            // Normal is checked before alarm and alarm before lock, so a day found in more than
            // one map gets the first matching background.
            if(mNormalMap.containsValue(String.valueOf(mDay))){
                textView.setBackgroundResource(R.drawable.playback_normal_record);
                textView.setTextColor(0xFFFFFFFF);
            }else if(mAlarmMap.containsValue(String.valueOf(mDay))){
                textView.setBackgroundResource(R.drawable.playback_alarm_record);
                textView.setTextColor(0xFFFFFFFF);
            }else if(mLockMap.containsValue(String.valueOf(mDay))){
                textView.setBackgroundResource(R.drawable.lock_day_bg);
                textView.setTextColor(0xFFFFFFFF);
            }else {
                textView.setTextColor(0xFFFFFFFF);
                textView.setBackgroundResource(R.color.transparent);
            }

            // Checking for null before unboxing avoids a NullPointerException for days with no GPS
            // entry.
            if (mGpsMap.get(mDay) != null && mGpsMap.get(mDay)) {
                ivGpsMarker.setVisibility(View.VISIBLE);
            } else {
                ivGpsMarker.setVisibility(View.GONE);
            }

            // The listener fires every time this cell is bound, so each redraw or scroll that
            // rebinds it reports the same date again.
            if(mCurrentYear == mClickYear && mCurrentMonth == mClickMonth && mDay == mClickDay){
                layCalendar.setBackgroundResource(R.drawable.btn_mark_bg);
                boolean isException = mNormalMap.containsValue(String.valueOf(mDay)) ||
                        mAlarmMap.containsValue(
                        String.valueOf(mDay)) || mLockMap.containsValue(String.valueOf(mDay));
                boolean isGps = (mGpsMap.get(mDay) == null || !mGpsMap.get(mDay)) ?
                        false : true;
                if(onCalendarListener!=null){
                    onCalendarListener.onClickData(isException,isGps);
                    onCalendarListener.onClickMonth(mClickYear,mClickMonth,mClickDay);
                }
            }else{
                layCalendar.setBackgroundResource(R.color.transparent);
            }
        } else {
            // Cells outside the month are drawn at 40% opacity and never get a record background,
            // highlight or GPS marker.
            layCalendar.setBackgroundResource(R.color.transparent);
            textView.setBackgroundResource(R.color.transparent);
            ivGpsMarker.setVisibility(View.GONE);
            textView.setTextColor(0xFFFFFFFF);
            textView.setAlpha(0.4f);
        }

        return convertView;
    }

    /**
     * Property 0x01 goes to normal, 0x02 to 0x3F to alarm (for example 0x10) and 0x40 to lock; any
     * other value, such as 0 or 0x41, is not marked.
     */
    private void getDayNormal(List<MonthData> monthData){
        if(monthData == null){
            return;
        }
        for(int i = 0; i < monthData.size();i++){
            MonthData data = monthData.get(i);
            if(data.property == 0x01){
                mNormalMap.put(i,String.valueOf(data.day));
            }else if(data.property >= 0x02 && data.property < 0x40){
                mAlarmMap.put(i,String.valueOf(data.day));
            }else if(data.property == 0x40){
                mLockMap.put(i,String.valueOf(data.day));
            }
        }
    }

    /**
     * A later entry for the same day overwrites an earlier one.
     */
    private void getGpsMap(List<MonthData> monthDatas) {
        if(monthDatas == null){
            return;
        }
        for(int i = 0; i < monthDatas.size(); i++){
            MonthData data = monthDatas.get(i);
            mGpsMap.put(data.day,data.isHasGps);
        }
    }

    /**
     * The parameters shadow the fields of the same name. Example: a 30-day month with offset 6
     * needs 36 cells, which is more than 35, so 42 cells and scale 0.2; a 31-day month with offset
     * 4 needs exactly 35 cells, so scale 0.25.
     */
    private void getCalendar(int mCurrentYear, int mCurrentMonth) {
        isLeapyear = mSpecialCalendar.isLeapYear(mCurrentYear);
        mDaysOfMonth = mSpecialCalendar.getDaysOfMonth(isLeapyear, mCurrentMonth);
        mDayOfWeek = mSpecialCalendar.getWeekdayOfMonth(mCurrentYear, mCurrentMonth);
        mLastDaysOfMonth = mSpecialCalendar.getDaysOfMonth(isLeapyear, mCurrentMonth - 1);

        int showMonth = mDaysOfMonth;
        if(mDayOfWeek != 7){
            showMonth = mDaysOfMonth + mDayOfWeek;
        }

        if(showMonth <= 35){
            items = 35;
            // Constant.scale is static and shared, so building an adapter changes it for every
            // reader.
            Constant.scale = 0.25f;
        }else{
            items = 42;
            Constant.scale = 0.2f;
        }

        getweek(mCurrentYear, mCurrentMonth);
    }

    /**
     * Example: previous month 31 days, offset 3: temp is 29, so cells 0 to 2 become "29.", "30."
     * and "31.", then days 1 to 30 follow, then the next month counts up from 1.
     */
    private void getweek(int year, int month) {
        int j = 1;
        for (int i = 0; i < mDayNumbers.length; i++) {
            if (i < mDayOfWeek) { // 前一个月
                int temp = mLastDaysOfMonth - mDayOfWeek + 1;
                mDayNumbers[i] = (temp + i) + ".";
            } else if (i < mDaysOfMonth + mDayOfWeek) { // 本月
                String date = String.valueOf(i - mDayOfWeek + 1);
                mDayNumbers[i] = (i - mDayOfWeek + 1) + ".";
                // Runs once for every day of the month with the same values, so showYear and
                // showMonth end up equal to the constructor's year and month.
                setShowYear(year);
                setShowMonth(month);
            } else { // 下一个月
                mDayNumbers[i] = j + ".";
                j++;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String dayNumber : mDayNumbers) {
            sb.append(dayNumber);
            sb.append(":");
        }
        Log.d("DAYNUMBER", sb.toString());
    }

    /**
     * Returns the raw "N." string; for cells outside the month it is the neighbour month's day
     * number.
     */
    public String getDateByClickItem(int position) {
        return mDayNumbers[position];
    }

    /**
     * 在点击gridView时，得到这个月中第一天的位置
     */
    public int getStartPositon() {
        // Equals the grid index of day 1 plus 7; for example, offset 3 gives 10.
        return mDayOfWeek + 7;
    }

    /**
     * 在点击gridView时，得到这个月中最后一天的位置
     */
    public int getEndPosition() {
        // Example: offset 3 and 30 days give 3 + 30 + 7 - 1 = 39.
        return (mDayOfWeek + mDaysOfMonth + 7 - 1);
    }

    public int getShowYear() {
        return showYear;
    }

    private void setShowYear(int showYear) {
        this.showYear = showYear;
    }

    public int getShowMonth() {
        return showMonth;
    }

    private void setShowMonth(int showMonth) {
        this.showMonth = showMonth;
    }

    /**
     * getView calls onClickData before onClickMonth.
     */
    public interface OnCalendarListener{
        void onClickData(boolean hasData,boolean hasGps);
        void onClickMonth(int year, int month, int day);
    }

    public void setOnCalendarListener(OnCalendarListener onCalendarListener){
        this.onCalendarListener = onCalendarListener;
    }

    public int getDaysOfMonth(){
        return mDaysOfMonth;
    }
}
