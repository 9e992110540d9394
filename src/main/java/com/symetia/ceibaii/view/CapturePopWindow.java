/*
 * Shows a full-screen popup that previews the snapshot images listed in a BackCapture, with a
 * swipeable pager and a thumbnail strip, then keeps or deletes those files. The constructor stores
 * the capture and builds the popup at once through initViews. The pager, scroll view and popup
 * window are fields held by BasePicPw, and this object listens for the pager's page changes. The
 * save and cancel buttons both lead to dealCapture, which walks the same picInfos array and then
 * dismisses the popup.
 */
package com.symetia.ceibaii.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.adapter.SlipViewPageAdapter;
import com.symetia.ceibaii.back.entity.BackCapture;
import com.symetia.ceibaii.base.BasePicPw;
import com.symetia.ceibaii.utils.GlideUtils;
import com.symetia.ceibaii.utils.TextUtils;
import com.symetia.ceibaii.utils.ToastUtils;
import com.symetia.rmmapdemo.utils.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CapturePopWindow extends BasePicPw {

    private static final String TAG = CapturePopWindow.class.getSimpleName();
    private BackCapture mBackCapture;

    public CapturePopWindow(Activity mContext, BackCapture mBackCapture) {
        super(mContext);
        this.mBackCapture = mBackCapture;
        // initViews reads mBackCapture, so the field has to be assigned before this call.
        initViews();
    }

    @Override public void initViews() {
        // With a missing or empty picture array, a failure toast is shown and no popup is created.
        if (null == mBackCapture.picInfos
                || mBackCapture.picInfos.length == 0) {
            ToastUtils.getInstance()
                    .showToast(getContext(), getContext().getString(R.string.map_snapshot_tip_fail));
            return;
        }

        int length = mBackCapture.picInfos.length;
        //切换图片列表
        List<ImageView> imageViews = new ArrayList<>();

        LayoutInflater mInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //截图查看器
        View mPopViewer = mInflater.inflate(R.layout.capture_image_viewer, null);
        LogManager.d(TAG, "capture mPopViewer");
        //缩略图路径
        List<String> thumbnailNames = new CopyOnWriteArrayList<>();
        // Entries with a null info or a null name are skipped, so pages and thumbnails stay
        // aligned. For example, three entries where one has a null name give two pages and two
        // thumbnails.
        for (int i = 0; i < length; i++) {
            BackCapture.PicInfo picInfo = mBackCapture.picInfos[i];
            if (null != picInfo && null != picInfo.picName) {
                ImageView imageView = new ImageView(getContext());
                GlideUtils.getInstance().loadLocalImage(picInfo.picName, imageView);
                imageViews.add(imageView);
                thumbnailNames.add(picInfo.picName);
            }
        }

        // If every entry was skipped, the same failure toast is shown and no popup appears.
        if (imageViews.size() == 0 || thumbnailNames.size() == 0) {
            ToastUtils.getInstance()
                    .showToast(getContext(), getContext().getString(R.string.map_snapshot_tip_fail));
            return;
        }

        //切换布局
        mSlipViewPager = (ViewPager) mPopViewer.findViewById(com.test.ceibaii.R.id.image_viewpager);
        mSlipViewPager.addOnPageChangeListener(this);
        //填充Viewpage的数据源：View
        SlipViewPageAdapter slipImageLayoutAdapter = new SlipViewPageAdapter(imageViews);

        //设置数据源
        mSlipViewPager.setAdapter(slipImageLayoutAdapter);

        mHorizontalScrollView = (HorizontalScrollView) mPopViewer.findViewById(com.test.ceibaii.R.id.scrollView_image);
        LinearLayout mGallery = (LinearLayout) mPopViewer.findViewById(com.test.ceibaii.R.id.lay_gallery);
        //设置适配器
        setThumbnailsAdapter(mGallery, mInflater, true, thumbnailNames);

        // The popup is focusable and fills the screen, and outside touches are turned off so
        // tapping around it does not close it.
        mPopupCapture = new PopupWindow(mPopViewer, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupCapture.setOutsideTouchable(false);
        mPopupCapture.setBackgroundDrawable(
                getContext().getResources().getDrawable(R.drawable.select_device_bg));
        // 设置好参数之后再show
        mPopupCapture.showAtLocation(mPopViewer, Gravity.CENTER, 0, 0);

        mPopupCapture.update();
        //保存操作
        View preview_capture_save = mPopViewer.findViewById(com.test.ceibaii.R.id.preview_capture_save);
        // Listeners are attached only after mPopupCapture exists, so the dismiss at the end of
        // dealCapture always has a window to close.
        preview_capture_save.setOnClickListener(v -> dealCapture(true));
        //取消操作
        View preview_capture_cancel = mPopViewer.findViewById(com.test.ceibaii.R.id.preview_capture_cancel);
        preview_capture_cancel.setOnClickListener(v -> dealCapture(false));
    }

    //save=true 保存截图
    //save=false 删除文件
    private void dealCapture(boolean save) {
        if (null == mBackCapture || null == mBackCapture.picInfos) {
            return;
        }
        // This loop walks the original array with the same null checks used when building the
        // views, so it acts on exactly the files that were shown.
        for (int i = 0; i < mBackCapture.picInfos.length; i++) {
            BackCapture.PicInfo picInfo = mBackCapture.picInfos[i];
            if (null != picInfo) {
                String picName = picInfo.picName;
                if (null != picName) {
                    if (save) {
                        TextUtils.saveCaptureImage(getContext(), picName, true);
                    } else {
                        File file = new File(picName);
                        // The boolean from delete is ignored, so a file that cannot be removed
                        // fails silently.
                        file.delete();
                    }
                }
            }
        }
        // Both the save and the cancel path close the popup once every file has been handled.
        mPopupCapture.dismiss();
    }
}
