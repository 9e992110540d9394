/*
 * Shows a full-screen popup that pages through a list of bitmaps with a ViewPager, one
 * black-backed ImageView per bitmap, starting at a chosen index. Under the pager sits a RadioGroup
 * of dots, one per image, and each dot's tag holds its page index. Tapping a dot jumps to that
 * page, and tapping an image dismisses the popup. Page-scroll callbacks check the dot for the
 * current position, and show toggles the popup open or closed.
 */
package com.symetia.ceibaii.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.adapter.SlipViewPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class PictureBrowserWindow extends PopupWindow implements OnPageChangeListener {
    private Activity mContext;
    /**
     * Filled in the constructor before init runs, because init sizes the adapter and the dots from
     * this list.
     */
    private List<ImageView> mImageViewList = new ArrayList<>();
    private int mSelectItemIndex;
    private RadioGroup mRadioGroup;
    public PictureBrowserWindow(Activity context,
                                List<Bitmap> bitmaps,
                                int selectItemIndex) {
        mContext = context;
        mSelectItemIndex = selectItemIndex;
        for (Bitmap bitmap : bitmaps) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageBitmap(bitmap);
            imageView.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.black));
            mImageViewList.add(imageView);
            // Any image tap closes the whole browser.
            imageView.setOnClickListener(v -> dismiss());
        }
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.picture_browser_window, null);
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full screen size in pixels, so the popup covers the display.
        int winWidth = dm.widthPixels;
        int winHeight = dm.heightPixels;
        setContentView(view);
        setWidth(winWidth);
        setHeight(winHeight);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.picture_viewpager);
        viewPager.setAdapter(new SlipViewPageAdapter(mImageViewList));
        // Opens on the page the caller selected.
        viewPager.setCurrentItem(mSelectItemIndex);
        viewPager.addOnPageChangeListener(this);
        // Each dot is 15 dp, converted to whole pixels with the display density.
        float density = mContext.getResources().getDisplayMetrics().density;
        mRadioGroup = (RadioGroup)view.findViewById(R.id.evidence_picture_tips);
        for (int i = 0; i < mImageViewList.size(); i++) {
            RadioButton radioButton = new RadioButton(mContext);
            // Stores the page index that the click listener below reads back.
            radioButton.setTag(i);
            radioButton.setBackgroundResource(R.drawable.btn_channel_selector);
            radioButton.setButtonDrawable(mContext.getResources().getDrawable(R.color.transparent));
            // At density 2.75, 15 × 2.75 = 41.25 rounds to a 41-pixel square dot.
            mRadioGroup.addView(radioButton, Math.round(15 * density), Math.round(15 * density));
            radioButton.setOnClickListener(v ->
                viewPager.setCurrentItem((int)v.getTag())
            );
        }
    }

    /**
     * Toggles the popup: a second call on a showing popup dismisses it. When shown, it is centred
     * with zero offsets.
     */
    public void show(View view) {
        if (isShowing()) {
            this.dismiss();
        } else {
            this.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // arg0 is the position of the leftmost visible page. Checking a RadioButton inside the
        // RadioGroup unchecks the others, so only one dot stays lit. The dots are updated here
        // rather than in onPageSelected, which is empty.
        if(mRadioGroup.getChildAt(arg0) != null && mRadioGroup.getChildAt(arg0) instanceof RadioButton){
            ((RadioButton) mRadioGroup.getChildAt(arg0)).setChecked(true);
        }
    }

    @Override
    public void onPageSelected(int arg0) {

    }

}
