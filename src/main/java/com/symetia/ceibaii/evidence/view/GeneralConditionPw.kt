/*
 * Drop-down popup that offers search conditions as radio buttons, anchored below the view passed
 * in as parentV. showPopupWindow toggles it open or closed. When the user taps a radio button,
 * onCheckedChanged maps it to a key type, closes the popup and reports the label and type to
 * OnConditionListener.
 */
package com.symetia.ceibaii.evidence.view

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import com.symetia.ceibaii.R
import android.content.Context

class GeneralConditionPw(var context: Context, var parentV: View?) : PopupWindow(), RadioGroup.OnCheckedChangeListener {

    private var mConditionPwWidth: Int = 0
    private var mButtonMarginLeft: Int = 0
    private lateinit var mOnConditionListener: OnConditionListener

    init {
        init()
    }

    @SuppressLint("InflateParams")
    private fun init() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // This local shadows the constructor's parentV: the inflated layout becomes the content
        // view, while the constructor's view stays the drop-down anchor.
        val parentV = inflater.inflate(R.layout.pop_general_search_condition, null)

        parentV.findViewById<RadioGroup>(R.id.rg_evidence_condition).setOnCheckedChangeListener(this)
        // The context must be an Activity, or the cast on the next line throws.
        val outMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(outMetrics)

        height = ViewGroup.LayoutParams.WRAP_CONTENT
        val conditionPwHeight = context.resources.getDimensionPixelSize(R.dimen.evidence_dropdown_size)
        val conditionBtnSelectWidth = context.resources.getDimensionPixelSize(R.dimen.search_btn_select_width)
        // The width is the sum of both dimensions, e.g. 120 px plus 40 px gives a 160 px popup;
        // the height wraps the content.
        mConditionPwWidth = conditionPwHeight + conditionBtnSelectWidth
        width = mConditionPwWidth
        contentView = parentV
        isTouchable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable( ContextCompat.getColor(context, R.color.half_transparent_gray)))
        update()

        mButtonMarginLeft = context.resources.getDimension(R.dimen.motorcade_search_input_padding_left).toInt()
    }

    fun showPopupWindow() {
        if (!this.isShowing) {
            this.showAsDropDown(parentV, 5, 0, 80)
        } else {
            this.dismiss()
        }
    }

    fun setOnConditionListener(onConditionListener: OnConditionListener) {
        mOnConditionListener = onConditionListener
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val radioButton = group?.findViewById<View>(checkedId) as RadioButton

        // Checks set from code also fire this listener; only a button the user is pressing goes on
        // to change the condition.
        if (!radioButton.isPressed) {
            return
        }

        // Driver maps to 0, evidence to 2, and any other checked id keeps the default 1.
        var type = 1
        when (checkedId) {
            R.id.rb_search_condition_driver -> type = 0
            R.id.rb_search_condition_evidence -> type = 2
        }
        dismiss()
        // setOnConditionListener must have been called first, since the lateinit listener is read
        // here.
        mOnConditionListener.onSelectedCondition(radioButton.text.toString(), type)
    }

    interface OnConditionListener {
        fun onSelectedCondition(con: String, keyType: Int)
    }
}
