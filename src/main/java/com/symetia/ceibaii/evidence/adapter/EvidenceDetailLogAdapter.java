/*
 * Shows each access-log entry as one row, with the user on the left and the time on the right,
 * using the same view ids as the evidence detail rows. The arrow image is always hidden because
 * log rows lead to no further page.
 */
package com.symetia.ceibaii.evidence.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.adapter.CommonAdapter;
import com.symetia.ceibaii.adapter.ViewHolder;
import com.symetia.ceibaii.entity.EvidenceEntity;

import java.util.List;

public class EvidenceDetailLogAdapter extends CommonAdapter<EvidenceEntity.Log> {

    private final static String TAG = "EvidenceDetailLogAdapter";

    public EvidenceDetailLogAdapter(Context context, List<EvidenceEntity.Log> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, EvidenceEntity.Log log, int position) {

        View view = holder.getConvertView();

        ImageView rightTextView = (ImageView) view.findViewById(R.id.arrow_right_imgView);
        // Set on every bind, which also resets a reused row view that may have shown the arrow
        // before.
        rightTextView.setVisibility(View.GONE);

        TextView leftTextView = (TextView) view.findViewById(R.id.evidence_detail_leftTextView);
        leftTextView.setText(log.getUser());

        TextView ritghtTextView = (TextView) view.findViewById(R.id.evidence_detail_rightTextView);
        ritghtTextView.setText(log.getTime());
    }
}
