/*
 * Shows the details of one EvidenceDetail in a popup: car, alarm, speed, date and time, driver
 * fields and the driver's photo. All content is filled once during construction, so a changed
 * evidenceDetail is not shown again unless a new instance is made. The window takes a quarter of
 * the screen width and the full height minus the status bar, and opens against the end edge of
 * parentV. showPopupWindow toggles the window between shown and dismissed.
 */
package com.symetia.ceibaii.evidence.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.symetia.ceibaii.R
import com.symetia.ceibaii.evidence.entity.EvidenceDetail
import com.symetia.ceibaii.utils.AlarmTypeUtils
import com.symetia.ceibaii.utils.GlideUtils
import com.symetia.ceibaii.utils.ServerUtils
import com.symetia.ceibaii.utils.VideoUtils
import com.symetia.ceibaii.view.AutoText
import com.symetia.ceibaii.view.RoundImageView

/**
 * 证据回放详情
 */
class EvidenceBackPw(
        var context: Context,
        var parentV: View,
        var evidenceDetail: EvidenceDetail
) : PopupWindow() {
    init {
        init()
    }

    @SuppressLint("InflateParams")
    private fun init() {
        val inflater = context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) as LayoutInflater
        // Inflated with no parent, so any layout params on the root view are ignored; the
        // annotation above hides that lint warning.
        val contentView = inflater.inflate(R.layout.pop_evidence_back_detail, null)
        setPwText(contentView)

        val dm = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels
        val screenHeight = dm.heightPixels
        // On a 1920×1080 screen this gives a width of 480 and a height of 1080 minus the status
        // bar.
        width = (screenWidth / 4f).toInt()
        height = screenHeight - VideoUtils.getStatusBarHeight(context)

        setContentView(contentView)
        isTouchable = true
        // With a background drawable set below, a touch outside the window dismisses it.
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.half_app_bkg_color)))

        animationStyle = R.style.AnimationPreview
        update()
    }

    private fun setPwText(contentView: View) {
        //实体对象赋值
        val ed = evidenceDetail
        contentView.findViewById<AutoText>(R.id.auto_text_car_group).text = ed.carGroup
        contentView.findViewById<AutoText>(R.id.auto_text_car_name).text = ed.carName
        contentView.findViewById<AutoText>(R.id.auto_text_alarm).text = AlarmTypeUtils.getAlarmNameByType(contentView.context, ed.alarmType)
        contentView.findViewById<AutoText>(R.id.auto_text_speed).text = String.format("%s KM/H", ed.speed)

        // Splits on a space: a value with a date and a time fills both fields, a value with no
        // space leaves the time empty, and an empty value leaves both fields empty.
        val dateTime = ed.startTime.split(" ")
        contentView.findViewById<AutoText>(R.id.auto_text_date).text = dateTime[0]
        contentView.findViewById<AutoText>(R.id.auto_text_time).text = if (dateTime.size > 1) dateTime[1] else ""

        contentView.findViewById<AutoText>(R.id.auto_text_driver).text = ed.driverName
        contentView.findViewById<AutoText>(R.id.auto_text_contact).text = ed.contact
        contentView.findViewById<AutoText>(R.id.auto_text_license_code).text = ed.licenseCode
        contentView.findViewById<AutoText>(R.id.auto_text_certificate).text = ed.certificate

        // The image path is built by ServerUtils from the stored picture name and then loaded into
        // the round image view.
        GlideUtils.getInstance().loadHeaderUrlImage(ServerUtils.getInstance().getPicAccessPath(
                ed.driverHeaderPic), contentView.findViewById<RoundImageView>(R.id.iv_driver_header))
    }

    fun showPopupWindow() {
        // Each call flips the state: it shows the window if hidden and dismisses it if shown.
        if (!isShowing) {
            // END gravity with zero offsets pins the window to the trailing side of the window
            // that holds parentV.
            showAtLocation(parentV, Gravity.END, 0, 0) //设置layout在PopupWindow中显示的位置
        } else {
            dismiss()
        }
    }
}
