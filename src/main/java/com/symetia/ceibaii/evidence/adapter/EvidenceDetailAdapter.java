/*
 * Binds each label/value row of the evidence detail list to a list item, with the label on the
 * left and the value on the right. The right arrow image is shown only on rows whose value equals
 * the localized "has read" string, which marks the read-status row that the detail activity lets
 * the user tap to open the log page.
 */
package com.symetia.ceibaii.evidence.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.adapter.CommonAdapter;
import com.symetia.ceibaii.adapter.ViewHolder;
import com.symetia.ceibaii.evidence.view.EvidenceDetailActivity;

import java.util.List;

public class EvidenceDetailAdapter extends CommonAdapter<EvidenceDetailActivity.EvidenceDetailEntity> {

    private Context mContext;

    public EvidenceDetailAdapter(Context context, List<EvidenceDetailActivity.EvidenceDetailEntity> datas, int layoutId) {
        super(context, datas, layoutId);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, EvidenceDetailActivity.EvidenceDetailEntity evidenceEntity, int position) {

        View view = holder.getConvertView();

        ImageView rightTextView = (ImageView) view.findViewById(R.id.arrow_right_imgView);

        TextView leftTextView = (TextView) view.findViewById(R.id.evidence_detail_leftTextView);
        leftTextView.setText(evidenceEntity.getKey());

        TextView ritghtTextView = (TextView) view.findViewById(R.id.evidence_detail_rightTextView);
        ritghtTextView.setText(evidenceEntity.getValue());

        // The read row's value is built from these same string resources in the activity, so
        // comparing the text picks out that row without passing the raw read flag.
        if(evidenceEntity.getValue().equals(mContext.getString(R.string.evidenceinfo_has_read))) {
            rightTextView.setVisibility(View.VISIBLE);
        }
        else {
            // Hidden explicitly in the other case so that a reused row view does not keep an arrow
            // that was shown for another row.
            rightTextView.setVisibility(View.GONE);
        }
    }
}
