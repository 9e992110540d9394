/*
 * Shows the details of one evidence record fetched from the server by id. doBusiness wires the
 * view model's LiveData to dealEvidenceDetailInfo and then requests the record using the
 * "evidenceid" extra. The response's "data" JSON is parsed into an EvidenceEntity and turned into
 * seven label/value rows for the ListView, plus a row of thumbnails whose bitmaps are downloaded
 * on an IO thread. Tapping a thumbnail opens a picture browser over the downloaded bitmaps.
 * Tapping the last, read-status row of a read record opens the log page with the entity's log
 * list.
 */
package com.symetia.ceibaii.evidence.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.symetia.ceibaii.R;
import com.symetia.ceibaii.base.BaseActivity;
import com.symetia.ceibaii.entity.EvidenceEntity;
import com.symetia.ceibaii.entity.HttpMsg;
import com.symetia.ceibaii.evidence.adapter.EvidenceDetailAdapter;
import com.symetia.ceibaii.evidence.viewmodel.EvidenceViewModel;
import com.symetia.ceibaii.utils.ServerUtils;
import com.symetia.ceibaii.view.PictureBrowserWindow;
import com.symetia.rmmapdemo.utils.LogManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * 证据详情页面
 * 数据格式在EvidenceEntity
 * Model是EvidenceViewModel
 */
public class EvidenceDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private final static String TAG = "EvidenceDetailActivity";

    //EvidenceDetailEntity数据集合
    private final List<EvidenceDetailEntity> mEvidenceDetailList = new ArrayList<>();
    //证据详情,存储从后台获取的详情,具体信息包括车牌号，司机等
    private EvidenceEntity mEvidenceEntity;
    //MVVM框架Model引用,用于从后台获取数据
    private EvidenceViewModel mEvidenceViewModel;
    //放ImageView的列表,用于显示从后台获取的图片
    private final List<ImageView> mImageViewList = new ArrayList<>();
    /**
     * Holds bitmaps at the same index as mImageViewList. A slot stays null until its download
     * finishes, so the picture browser can receive null entries.
     */
    private final List<Bitmap> mBitmapList = new ArrayList<>();

    @BindView(R.id.evidence_detail_listView)
    public ListView mEvidenceDetailListView;

    @BindView(R.id.evidence_detail_imgScroll_layout)
    public LinearLayout mImgScrollLinearLayout;

    private void initEvidenceViewModel() {
        // Scoped to this activity, so the same view model instance is returned for this screen.
        mEvidenceViewModel = ViewModelProviders.of(this).get(EvidenceViewModel.class);
        //订阅接收后台服务器获取证据详细信息
        mEvidenceViewModel.mEvidenceDetailInfoLiveData.observe(this, httpMsg -> dealEvidenceDetailInfo(httpMsg));
    }


    //把后台返回的json数据转换成页面需要的详情数据
    final void dealEvidenceDetailInfo(HttpMsg httpMsg) {

        String str = httpMsg.getMsg();
        LogManager.e(TAG, str);

        int what = httpMsg.getWhat();
        // A what value of 1 ends handling here, and the page is left unchanged.
        if (what == 1) {
            return;
        }

        // Any parse or fill error is logged and the remaining steps are skipped; rows added before
        // the failure stay in the list.
        try {
            JSONObject jsonObject = new JSONObject(str);

            String data = null;

            if (jsonObject.has("data")) {
                data = jsonObject.getString("data");
            }

            // A response without a "data" key shows nothing.
            if (data == null) {
                return;
            }

            mEvidenceEntity = new Gson().fromJson(data, EvidenceEntity.class);

            //放到evidenceEntity数据集合中,用于显示到Listview里面
            mEvidenceDetailList.add(new EvidenceDetailEntity(getResources().getString(R.string.evidenceinfo_carlicense), mEvidenceEntity.getCarlicense()));
            mEvidenceDetailList.add(new EvidenceDetailEntity(getResources().getString(R.string.evidenceinfo_driver), mEvidenceEntity.getDriver()));
            mEvidenceDetailList.add(new EvidenceDetailEntity(getResources().getString(R.string.evidenceinfo_name), mEvidenceEntity.getName()));
            mEvidenceDetailList.add(new EvidenceDetailEntity(getResources().getString(R.string.evidenceinfo_keyword), mEvidenceEntity.getKeyword()));
            mEvidenceDetailList.add(new EvidenceDetailEntity(getResources().getString(R.string.evidenceinfo_datetime), mEvidenceEntity.getEvitime()));
            mEvidenceDetailList.add(new EvidenceDetailEntity(getResources().getString(R.string.evidenceinfo_createtime), mEvidenceEntity.getCreatetime()));
            //判断是否已读,0为未读
            String readStr = mEvidenceEntity.getIsread() == 0 ? getResources().getString(R.string.evidenceinfo_no_read) : getResources().getString(R.string.evidenceinfo_has_read);
            mEvidenceDetailList.add(new EvidenceDetailEntity(getResources().getString(R.string.evidenceinfo_read), readStr));

            //获取数据后,配置ListView的Adapter
            setEvidenceDetailAdapter(mEvidenceDetailListView);
            //设置滚动图片
            setImgScrollData();

        } catch (Exception e) {
            LogManager.e(TAG, e.toString());
        }

    }

    private void initData() {

        // Without extras no request is made and the page stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }

        // Falls back to id 0 when the extra is missing.
        int videoId = bundle.getInt("evidenceid", 0);

        //从服务器获取详情数据
        mEvidenceViewModel.getEvidenceDetailInfo(videoId);
    }

    private void setEvidenceDetailAdapter(ListView listView) {
        EvidenceDetailAdapter evidenceDetailAdapter = new EvidenceDetailAdapter(this, mEvidenceDetailList, R.layout.evidence_detail_list_item);
        listView.setAdapter(evidenceDetailAdapter);
    }

    private void setImgScrollData() {

        //如果图片列表大小为0,不显示
        if (mEvidenceEntity.getImg().size() == 0) {
            return;
        }

        List<String> urlList = mEvidenceEntity.getImg();
        String url;

        LayoutInflater mInflater = LayoutInflater.from(this);

        //动态加载图片
        for (String s : urlList) {

            // Passing the strip as parent without attaching lets the item's layout attributes take
            // effect when it is added below.
            View view = mInflater.inflate(R.layout.layout_thumbnails_item, mImgScrollLinearLayout, false);
            ImageView iv_capture = (ImageView) view.findViewById(com.test.ceibaii.R.id.iv_capture);
            // The view must be appended before getBitMBitmap runs, because that method takes the
            // current size of mBitmapList as the index into this list; both lists grow by one per
            // URL in the same order.
            mImageViewList.add(iv_capture);
            // Each image path is relative and gets the server's host and port prefixed.
            url = ServerUtils.getInstance().getHttpIpPort() + s;

            getBitMBitmap(url);
            setImageViewSize(iv_capture);

            mImgScrollLinearLayout.addView(view);

            iv_capture.setOnClickListener(v -> {

                // The browser opens at this thumbnail's position, found by its index in
                // mImageViewList.
                PictureBrowserWindow pictureBrowserWindow = new PictureBrowserWindow(EvidenceDetailActivity.this, mBitmapList, mImageViewList.indexOf(iv_capture));
                pictureBrowserWindow.show(getWindow().getDecorView());
            });
        }
    }

    //加载图片
    private void getBitMBitmap(String urlString) {
        // Reserves the slot before the asynchronous load, so the index stays fixed however late
        // the result comes back.
        final int index = mBitmapList.size();
        mBitmapList.add(null);
        // If decodeStream returns null, RxJava 2 reports the null as an error, so only the log
        // line runs and the slot stays null.
        Observable.fromCallable(() -> {
            URL url;
            Bitmap bm = null;
            url = new URL(urlString);
            URLConnection conn = url.openConnection();
            conn.connect();
            InputStream in = conn.getInputStream();
            try {
                bm = BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed even when decoding throws.
                in.close();
            }
            return bm;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mBitmap -> {
                    // Each bitmap goes to the image view and list slot of the URL it was
                    // requested for, whatever order results arrive in.
                    mImageViewList.get(index).setImageBitmap(mBitmap);
                    mBitmapList.set(index, mBitmap);
                }, throwable -> LogManager.e(TAG, throwable.toString()));

    }

    private void setImageViewSize(View view) {
        // 默认值
        int height_default = (int) getResources().getDimension(R.dimen.video_bottom_heigth);

        ViewGroup.LayoutParams para = view.getLayoutParams();
        para.height = height_default;
        // Width follows a 16:9 ratio from the default height; for example, a height of 90 px gives
        // 1.0f*16*90/9 = 160 px.
        para.width = (int) (1.0f * 16 * height_default / 9);
        view.setLayoutParams(para);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only the last row, the read-status row, reacts to taps.
        if (position != mEvidenceDetailList.size() - 1) {
            return;
        }

        // An unread record has no log page to open.
        if (mEvidenceEntity.getIsread() == 0) {
            return;
        }

        LogManager.d(TAG, "");
        Bundle bundle = new Bundle();
        // The log list travels in the bundle under "logList", and the cast requires the list built
        // by Gson to be Serializable at runtime.
        bundle.putSerializable("logList", (Serializable) mEvidenceEntity.getLog());
        startActivity(EvidenceDetailLogActivity.class, bundle, false);
    }

    @Override
    public void initViews(Bundle bundle, View... view) {

        // The header's left image closes the page.
        mEvidenceDetailListView.setOnItemClickListener(this);
        findViewById(R.id.header_left_iv).setOnClickListener(view1 -> finish());
    }

    @Override
    public void doBusiness(Context mContext) {
        // The view model must be created first, because initData calls it directly.
        initEvidenceViewModel();
        initData();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_evidence_detail;
    }

    /**
     * Plain label/value pair for one detail row. The private constructor means only the activity
     * creates rows, and the adapter reads them through the getters.
     */
    public class EvidenceDetailEntity {
        private String key;
        private String value;

        private EvidenceDetailEntity(String key, String value) {

            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }


}
