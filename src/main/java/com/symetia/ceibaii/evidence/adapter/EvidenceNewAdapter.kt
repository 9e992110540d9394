/*
 * Binds evidence records to list rows: a picture loaded from the server, alarm name, created and
 * report times, and size. Taps on the picture or the play icon pass the row's record to an
 * optional listener, which is registered through setOnEvidenceNewListener. With no listener set,
 * taps do nothing.
 */
package com.symetia.ceibaii.evidence.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.symetia.ceibaii.R
import com.symetia.ceibaii.adapter.CommonAdapter
import com.symetia.ceibaii.adapter.ViewHolder
import com.symetia.ceibaii.evidence.entity.EvidenceNewEntity
import com.symetia.ceibaii.utils.AlarmTypeUtils
import com.symetia.ceibaii.utils.GlideUtils
import com.symetia.ceibaii.utils.ServerUtils

class EvidenceNewAdapter(context: Context?, datas: MutableList<EvidenceNewEntity>?, itemLayoutId: Int) : CommonAdapter<EvidenceNewEntity>(context, datas, itemLayoutId) {

    interface OnEvidenceNewListener {
        fun onSearchEvidencePic(evidenceNewEntity: EvidenceNewEntity)
        fun onEvidencePlayVideo(evidenceNewEntity: EvidenceNewEntity)
    }

    internal var mOnEvidenceNewListener: OnEvidenceNewListener? = null

    override fun convert(helper: ViewHolder?, item: EvidenceNewEntity?, position: Int) {
        val convertView = helper?.getConvertView()
        // A null holder or record leaves the row as it was.
        if (convertView != null && item != null) {
            // Shows the placeholder first so a reused row does not keep the previous record's
            // picture while the new one loads.
            convertView.findViewById<ImageView>(R.id.iv_evidence_item_pic).setImageResource(R.drawable.image_empty)
            GlideUtils.getInstance().loadUrlImage(convertView.context, ServerUtils.getInstance().getPicAccessPath(item.evidencePicPath), convertView.findViewById(R.id.iv_evidence_item_pic))

            // Listeners are set again on every bind, so each tap reports the record currently
            // shown in that row, not an earlier one.
            convertView.findViewById<ImageView>(R.id.iv_evidence_item_pic).setOnClickListener {
                mOnEvidenceNewListener?.onSearchEvidencePic(item)
            }

            convertView.findViewById<ImageView>(R.id.iv_evidence_item_play).setOnClickListener {
                mOnEvidenceNewListener?.onEvidencePlayVideo(item)
            }

            val alarmNameTv = convertView.findViewById<TextView>(R.id.tv_evidence_item_alarmname)
            alarmNameTv.text = AlarmTypeUtils.getAlarmNameByType(mContext, item.alarmType)

            val createdTimeTv = convertView.findViewById<TextView>(R.id.tv_evidence_item_created_time)
            // The resource label supplies any separator itself, because the format joins label and
            // value directly.
            createdTimeTv.text = String.format("%s%s", mContext.resources.getString(R.string.evidenceinfo_list_created_time), item.createdTime)

            val reportTimeTv = convertView.findViewById<TextView>(R.id.tv_evidence_item_report_time)
            reportTimeTv.text = String.format("%s%s", mContext.resources.getString(R.string.evidenceinfo_list_report_time), item.reportTime)

            val evidenceSizeTv = convertView.findViewById<TextView>(R.id.tv_evidence_item_evidence_size)
            // Appends the unit to evidenceSize as given, so a label "Size: " and value 12.5 give
            // "Size: 12.5 MB".
            evidenceSizeTv.text = String.format("%s%s MB", mContext.resources.getString(R.string.evidenceinfo_list_evidence_size), item.evidenceSize)
        }
    }

    fun setOnEvidenceNewListener(onEvidenceNewListener: OnEvidenceNewListener) {
        this.mOnEvidenceNewListener = onEvidenceNewListener
    }
}
