/*
 * Controller for an existing search panel view. Its condition button opens GeneralConditionPw,
 * whose selection relabels the button and sets the key type. Its search button hides the panel and
 * passes the key type and the entered text to OnGeneralListener.
 */
package com.symetia.ceibaii.evidence.view

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.symetia.ceibaii.R

class GeneralSearchView(var context: Context, var view: View) : View.OnClickListener, GeneralConditionPw.OnConditionListener {

    private var mOnGeneralListener: OnGeneralListener? = null
    private lateinit var mGeneralConditionPw: GeneralConditionPw
    /**
     * Key type sent with each search; it starts at 1 and takes the codes GeneralConditionPw
     * reports (0, 1 or 2).
     */
    private var mKeyType: Int

    init {
        init()
        mKeyType = 1
    }

    private fun init() {
        val llCondition = view.findViewById<LinearLayout>(R.id.view_pop_condition)
        llCondition.setOnClickListener(this)
        view.findViewById<Button>(R.id.btn_general_search).setOnClickListener(this)
        // The popup anchors below btn_pop_condition, the same button whose text
        // onSelectedCondition replaces.
        mGeneralConditionPw = GeneralConditionPw(view.context, view.findViewById(R.id.btn_pop_condition))
        mGeneralConditionPw.setOnConditionListener(this)
    }

    fun showGeneralSearchView() {
        view.visibility = View.VISIBLE
    }

    fun disGeneralSearchView() {
        view.visibility = View.GONE
    }

    override fun onSelectedCondition(con: String, keyType: Int) {
        val btnCondition = view.findViewById<Button>(R.id.btn_pop_condition)
        btnCondition.text = con
        mKeyType = keyType

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.test.ceibaii.R.id.view_pop_condition-> {
                mGeneralConditionPw.showPopupWindow()
            }
            com.test.ceibaii.R.id.btn_general_search -> {
                // The panel is hidden before the listener runs, and with no listener set the
                // search is simply dropped.
                disGeneralSearchView()
                if (mOnGeneralListener != null) {
                    mOnGeneralListener?.onGeneralSelect(mKeyType, view.findViewById<EditText>(R.id.et_general_search).text.toString())
                }
            }
        }
    }

    fun setOnGeneralListener(onGeneralListener: OnGeneralListener) {
        mOnGeneralListener = onGeneralListener
    }

    interface OnGeneralListener {
        fun onGeneralSelect(keyType: Int, key: String)
    }
}
