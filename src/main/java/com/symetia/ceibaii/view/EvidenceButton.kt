/*
 * Builds a compound button by inflating the evidence_button layout into this LinearLayout. It then
 * fills that layout's label and icon from the EvidenceButton styled attributes given in XML. After
 * construction, the label can be read or replaced in code through the text accessors.
 */
package com.symetia.ceibaii.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.symetia.ceibaii.R

/**
 * 证据按钮
 */
class EvidenceButton : LinearLayout {
    private var mEvidenceText: TextView? = null
    private var mEvidenceIv: ImageView? = null

    /**
     * attrs defaults to null so the view can also be created in code, in which case the label and
     * icon start empty.
     */
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        initViews(attrs)
    }

    private fun initViews(attrs: AttributeSet?) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.EvidenceButton, 0, 0)
        // Passing this as root attaches the layout's children to this view, so the returned view
        // is this.
        val view = LayoutInflater.from(context).inflate(R.layout.evidence_button, this)
        mEvidenceText = view.findViewById(R.id.evidence_btn_text)
        mEvidenceIv = view.findViewById(R.id.evidence_btn_img)
        // Styleable indices: 1 is the button text, 0 is the icon
        val text: String? = typedArray.getString(1)
        val image: Drawable? = typedArray.getDrawable(0)
        mEvidenceText?.text = text
        mEvidenceIv?.setImageDrawable(image)
        // The TypedArray must be recycled once it has been read.
        typedArray.recycle()
    }

    fun setText(text: String) {
        mEvidenceText?.text = text
    }

    fun getText(): String {
        // If the label view was not found, this returns the string "null".
        return mEvidenceText?.text.toString()
    }
}
