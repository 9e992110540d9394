/*
 * Runs an advanced-search panel inside an existing view: it wires four buttons, fills an
 * alarm-type popup with a leading "all" entry plus the alarms from CeibaUtils, and starts both
 * time buttons at the current date. The time pickers update mTempStartTime and mTempEndTime, and
 * only the end picker checks the range. Search checks the range again, hides the panel and passes
 * the alarm string and both button texts to the listener. getAlarmStr both returns the label and
 * rewrites the shared fields mAlarmsTypeStr and isAllSelected, which the search click later reads.
 */
package com.symetia.ceibaii.evidence.view

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Button
import com.symetia.ceibaii.R
import com.symetia.ceibaii.entity.AlarmEntity
import com.symetia.ceibaii.utils.CeibaUtils
import com.symetia.ceibaii.utils.DateUtils
import com.symetia.ceibaii.utils.StringUtil
import com.symetia.ceibaii.utils.ToastUtils
import com.symetia.ceibaii.view.AlarmTypePopWnd
import com.symetia.ceibaii.view.EvidenceButton
import com.symetia.rmmapdemo.utils.LogManager
import java.util.LinkedList

/**
 * 证据回放高级搜索界面
 */
class AdvancedSearchView(
    var context: Context,
    var view: View
) : View.OnClickListener, AlarmTypePopWnd.OnRefreshOnListener {
    private var mAlarmTypePopWindow: AlarmTypePopWnd? = null
    /**
     * Index 0 holds an entry with alarmType -1 that stands for "all"; getAlarmStr skips it and
     * counts on it being present.
     */
    private var mAlarmsTypeList: LinkedList<AlarmEntity>? = null
    /**
     * Set only by getAlarmStr, and kept unchanged when that method gets a null list.
     */
    private var isAllSelected = false
    private var mOnAdvancedListener: OnAdvancedListener? = null //listener
    /**
     * Has the form "types_names", for example "3,7_NameA,NameB"; it is "[]_" plus the "all" label
     * when every alarm is selected, and "_" when none is.
     */
    private var mAlarmsTypeStr = ""
    /**
     * These hold "yyyy-MM-dd HH:mm" strings, the format isEndTimeLessThanStartTime parses.
     */
    private var mTempStartTime = ""
    private var mTempEndTime = ""

    /**
     * Runs at construction, so context must already be an Activity and view must contain all four
     * buttons.
     */
    init {
        init()
    }

    /**
     * 初始化报警类型SpinnerArray
     */
    private fun initAlarmsListType() {
        mAlarmsTypeList = LinkedList()
        // The popup is created while the list is still empty; the list is filled below and then
        // handed to the popup again.
        mAlarmTypePopWindow = AlarmTypePopWnd(context as Activity, mAlarmsTypeList)
        mAlarmTypePopWindow?.setOnRefreshOnListener(this)
        getAlarmAllData()
        mAlarmTypePopWindow?.setAlarmsTypeList(mAlarmsTypeList)
        mAlarmTypePopWindow?.notifyData()
    }

    /**
     * 获取报警的所有项
     */
    private fun getAlarmAllData() {
        if (mAlarmsTypeList != null) {
            mAlarmsTypeList!!.addAll(CeibaUtils.addAllAlarmInfo(context as Activity))
        }
        // Called after addAll, so the "all" entry ends up first, ahead of the loaded alarms.
        addFirstAlarm()
        // Index 1 is the names part; with nothing selected "_" splits into two empty strings, so
        // the button gets an empty label.
        val alarmsName = getAlarmStr(mAlarmsTypeList).split("_")
        val btnAlarmsAssort = view.findViewById<EvidenceButton>(R.id.btn_advanced_alarmassort)
        btnAlarmsAssort.setText(alarmsName[1])
    }

    /**
     * 添加初始项
     */
    private fun addFirstAlarm() {
        val alarmFirst = AlarmEntity()
        alarmFirst.alarmType = -1
        alarmFirst.alarmName = context.resources.getString(R.string.alarmtype_all)
        if (mAlarmsTypeList != null) {
            mAlarmsTypeList!!.addFirst(alarmFirst)
        }
    }

    private fun init() {
        view.findViewById<Button>(R.id.btn_advanced_search).setOnClickListener(this)
        view.findViewById<EvidenceButton>(R.id.btn_advanced_alarmassort).setOnClickListener(this)
        view.findViewById<EvidenceButton>(R.id.btn_advanced_starttime).setOnClickListener(this)
        view.findViewById<EvidenceButton>(R.id.btn_advanced_endtime).setOnClickListener(this)
        // Alarm setup runs before the date setup, and both run after the click listeners are
        // attached.
        initAlarmsListType()
        initCurrentDate()
    }

    /**
     * 点击事件
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_advanced_alarmassort -> mAlarmTypePopWindow?.showPopupWindow(view)
            R.id.btn_advanced_starttime -> showStartTimePicker()
            R.id.btn_advanced_endtime -> showEndTimePicker()
            R.id.btn_advanced_search -> {
                // Checked here because the start-time picker accepts any value, so a later start
                // can still be out of range.
                if (isEndTimeLessThanStartTime(mTempStartTime, mTempEndTime)) {
                    return
                }
                // The panel is hidden before the callback runs; both times are read from the
                // button texts, not from the temp fields.
                disAdvancedSearchView()
                mOnAdvancedListener?.onAdvanceSelect(mAlarmsTypeStr,
                    view.findViewById<EvidenceButton>(R.id.btn_advanced_starttime).getText(),
                    view.findViewById<EvidenceButton>(R.id.btn_advanced_endtime).getText())
            }
        }
    }

    fun showAdvancedSearchView() {
        view.visibility = View.VISIBLE
    }

    fun disAdvancedSearchView() {
        view.visibility = View.GONE
    }

    private fun initCurrentDate() {
        // Splits on "_": the first part becomes the start time and the second the end time.
        val currentDate = DateUtils.getCurrentDateStr().split("_")
        setCurrentTime(currentDate[0], currentDate[1])
    }

    private fun setCurrentTime(startTime: String, endTime: String) {
        mTempStartTime = startTime
        mTempEndTime = endTime

        view.findViewById<EvidenceButton>(R.id.btn_advanced_starttime).setText(startTime)
        view.findViewById<EvidenceButton>(R.id.btn_advanced_endtime).setText(endTime)
    }

    /**
     * Called back by the popup; getAlarmStr refreshes mAlarmsTypeStr as a side effect before the
     * popup is dismissed.
     */
    override fun onRefreshData(alarmsTypeList: List<AlarmEntity>?) {
        LogManager.d(TAG, alarmsTypeList.toString())
        val alarmsName = getAlarmStr(alarmsTypeList).split("_")
        val btn = view.findViewById<EvidenceButton>(R.id.btn_advanced_alarmassort)
        btn.setText(alarmsName[1])
        mAlarmTypePopWindow?.dismiss()
    }

    /* ********************************************* 时间选择部分 ********************************************* */

    /**
     * 开始时间选择
     */
    private fun showStartTimePicker() {
        val defaultTime = view.findViewById<EvidenceButton>(R.id.btn_advanced_starttime).getText()
        val startTimePicker = SearchDatePicker(context, "2018-01-01 00:00", defaultTime)
        startTimePicker.setHandler(object : SearchDatePicker.ResultHandler {
            override fun handle(s: String) {
                // The start value is not checked against the end here; the search click catches a
                // bad range.
                mTempStartTime = s
                startTimePicker.dismiss()
                view.findViewById<EvidenceButton>(R.id.btn_advanced_starttime).setText(mTempStartTime)
            }
        })
        startTimePicker.showSpecificTime(true)
        startTimePicker.setIsLoop(true)
        // The picker opens on the last accepted value, or on the button text when none has been
        // stored yet.
        startTimePicker.show(if (mTempStartTime.isNotEmpty()) mTempStartTime else defaultTime, false)
    }

    /**
     * 结束时间选择
     */
    private fun showEndTimePicker() {
        val defaultTime = view.findViewById<EvidenceButton>(R.id.btn_advanced_endtime).getText()
        val endTimePicker = SearchDatePicker(context, "2018-01-01 00:00", defaultTime)
        endTimePicker.setHandler(object : SearchDatePicker.ResultHandler {
            override fun handle(s: String) {
                // On a bad range the picker stays open without being dismissed, and the toast from
                // the check is shown.
                if (isEndTimeLessThanStartTime(mTempStartTime, s)) {
                    return
                }
                mTempEndTime = s
                endTimePicker.dismiss()
                view.findViewById<EvidenceButton>(R.id.btn_advanced_endtime).setText(mTempEndTime)
            }
        })
        endTimePicker.showSpecificTime(true)
        endTimePicker.setIsLoop(true)
        endTimePicker.show(if (mTempEndTime.isNotEmpty()) mTempEndTime else defaultTime, false)
    }

    /**
     * 判断结束时间必须大于开始时间，且不能超过90天
     * @param startTime     String
     * @param endTime       String
     * @return Boolean      isEndTimeLessThanStartTime
     */
    private fun isEndTimeLessThanStartTime(startTime: String, endTime: String): Boolean {
        // Converted to seconds so that it can be compared with MONTH_TIME, which is in seconds.
        val end = DateUtils.stringToLong(endTime, DATE_FORMAT) / 1000
        val start = DateUtils.stringToLong(startTime, DATE_FORMAT) / 1000
        // Equal times pass. From 2018-01-01 00:00, an end 90 days later (7,776,000 s) passes,
        // while one 91 days later (7,862,400 s) is rejected.
        if (end < start || start + MONTH_TIME < end) {
            showToast(R.string.datetime_tip_error)
            return true
        }
        return false
    }

    /**
     * 显示提示信息
     * @param msgID Int
     */
    fun showToast(msgID:Int) {
        val msg = context.resources.getString( msgID )
        // A resource that resolves to an empty string shows no toast.
        if ( StringUtil.isEmpty( msg ) ) {
            return
        }
        ToastUtils.getInstance().showToast(context, context.resources.getString( msgID ))
    }

    /**
     * 通过mAlarmsTypeList 获得 alarms_String
     * @param alarmsTypeList 报警类型List
     * @return String
     */
    private fun getAlarmStr(alarmsTypeList: List<AlarmEntity>?): String {
        val alarmsType = StringBuilder("")
        val alarmsName = StringBuilder("")
        var flag = true
        // Starts at 1 to count the skipped "all" entry: with that entry plus 4 alarms all
        // selected, count reaches 5, which equals size 5.
        var count = 1
        if (alarmsTypeList != null) {
            for (alarmEntity in alarmsTypeList) {
                if (-1 == alarmEntity.alarmType) {
                    continue
                }
                if (alarmEntity.isSelected) {
                    // A separator goes before every selected item except the first, in both
                    // builders at once.
                    if (!flag) {
                        //从第2条开始前面加逗号
                        alarmsType.append(",")
                        alarmsName.append(",")
                    } else {
                        //判断是否选择了第一条
                        flag = false
                    }
                    alarmsType.append(alarmEntity.alarmType)
                    alarmsName.append(alarmEntity.alarmName)
                    count++
                }
            }
            // Correct only when the list holds exactly one -1 entry; the selection state of that
            // entry is ignored.
            isAllSelected = if (count == alarmsTypeList.size) {
                true
            } else {
                false
            }
        }

        mAlarmsTypeStr = if (isAllSelected) {
            String.format("[]_%s", *arrayOf<Any>(context.resources.getString(R.string.alarmtype_all)))
        } else {
            alarmsType.append("_").append(alarmsName.toString()).toString()
        }

        return mAlarmsTypeStr
    }

    /**
     * 外部类调用的时候为 AdvancedSearchView 设置 setOnAdvancedListener
     * 点击搜索时，会将数据回到 onAdvanceSelect 方法中
     * @param onAdvancedListener onAdvancedListener
     */
    fun setOnAdvancedListener(onAdvancedListener: OnAdvancedListener) {
        mOnAdvancedListener = onAdvancedListener
    }

    /**
     * 定义搜索回调方法
     */
    interface OnAdvancedListener {
        /**
         * alarmsStr is mAlarmsTypeStr, and the times are the "yyyy-MM-dd HH:mm" texts of the two
         * time buttons.
         */
        fun onAdvanceSelect(alarmsStr: String, startTime: String, endTime: String)
    }

    companion object {
        val TAG: String = AdvancedSearchView::class.java.simpleName
        const val DATE_FORMAT = "yyyy-MM-dd HH:mm"
        /**
         * 3 × 30 days in seconds: 7,776,000.
         */
        private const val MONTH_TIME = (3 * 30 * 24 * 60 * 60).toLong()     //3个月
    }
}
