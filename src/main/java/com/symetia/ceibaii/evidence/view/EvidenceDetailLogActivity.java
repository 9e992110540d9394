/*
 * Displays a list of evidence log entries handed to the screen by the launching Intent. The layout
 * comes from bindLayout, the list and title views are bound into the annotated fields, initViews
 * sets the header title and back action, and doBusiness loads the entries and attaches the
 * adapter.
 */
package com.symetia.ceibaii.evidence.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.base.BaseActivity;
import com.symetia.ceibaii.entity.EvidenceEntity;
import com.symetia.ceibaii.evidence.adapter.EvidenceDetailLogAdapter;

import java.util.ArrayList;
import java.util.List;

public class EvidenceDetailLogActivity extends BaseActivity {

    private static final String TAG = "EvidenceDetailLogActivity";
    @BindView(R.id.evidence_detail_listView)
    public ListView mLogListView;
    @BindView(R.id.header_center_title)
    public TextView mTitleText;
    private List<EvidenceEntity.Log> mLogList;

    public EvidenceDetailLogActivity() {
        // Starts with an empty list so the field is never null before doBusiness replaces it.
        mLogList = new ArrayList<>();
    }

    private void setEvidenceDetailAdapter(ListView logListView) {
        logListView.setAdapter(new EvidenceDetailLogAdapter(this, mLogList, R.layout.evidence_detail_list_item));
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_evidence_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View... views) {
        mTitleText.setText(getResources().getString(R.string.evidencelog_title));
        // The header's left icon closes the screen.
        findViewById(R.id.header_left_iv).setOnClickListener(view -> finish());
    }

    @Override
    public void doBusiness(Context mContext) {
        // The launching Intent must carry extras with a serializable list under "logList"; the
        // cast is unchecked, so a wrong element type only fails later when the adapter reads it.
        mLogList = (List<EvidenceEntity.Log>) getIntent().getExtras().getSerializable("logList");

        // The adapter is built only after the list is replaced, so it shows the passed-in entries
        // rather than the empty initial list.
        setEvidenceDetailAdapter(mLogListView);

    }
}
