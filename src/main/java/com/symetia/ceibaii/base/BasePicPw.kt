/*
 * Shows a popup that pairs a swipeable ViewPager with a horizontal strip of thumbnails and keeps
 * the two in step. setThumbnailsAdapter builds one thumbnail per image path, and a tap on a
 * thumbnail moves the pager to the matching page. When a page is selected, onPageSelected
 * highlights the matching thumbnail. setImageBackground is the single place that highlights a
 * thumbnail, and it then scrolls the strip to centre it. Subclasses must assign
 * mHorizontalScrollView and mSlipViewPager in initViews before thumbnails are built, because
 * highlighting uses both.
 */
package com.symetia.ceibaii.base

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.symetia.ceibaii.R
import com.symetia.ceibaii.utils.GlideUtils
import com.symetia.rmmapdemo.utils.LogManager

open class BasePicPw(var context: Context) : PopupWindow(), ViewPager.OnPageChangeListener {

    protected lateinit var mHorizontalScrollView: HorizontalScrollView
    protected lateinit var mSlipViewPager: ViewPager
    open fun initViews() {
    }

    /**
     * Holds one slot per image, and each slot's index equals the pager position it selects. It
     * stays null until setThumbnailsAdapter runs.
     */
    private var mThumbnaiImageViews: Array<ImageView?>? = null
    protected lateinit var mPopupCapture: PopupWindow

    /**
     * Expects at least one path, because entry 0 is highlighted once the loop ends. isLocal
     * chooses between the local file loader and the URL loader for every path.
     */
    fun setThumbnailsAdapter(linearLayout: LinearLayout, inflater: LayoutInflater, isLocal: Boolean, urlStrs: List<String>) {
        mThumbnaiImageViews = arrayOfNulls(urlStrs.size)
        if (mThumbnaiImageViews != null) {
            for (n in urlStrs.indices) {
                val view = inflater.inflate(R.layout.layout_thumbnails_item, linearLayout, false)
                setImageViewSize(view.findViewById(R.id.iv_capture))
                if (isLocal) {
                    GlideUtils.getInstance().loadLocalImage(urlStrs[n], view.findViewById(R.id.iv_capture))
                } else {
                    GlideUtils.getInstance().loadUrlImage(context, urlStrs[n], view.findViewById(R.id.iv_capture))
                }
                mThumbnaiImageViews!![n] = view.findViewById(R.id.iv_capture)
                // tapping a thumbnail selects the matching page
                view.findViewById<ImageView>(R.id.iv_capture).setOnClickListener {
                    mSlipViewPager.currentItem = n
                    mThumbnaiImageViews?.let { thumbnails -> setImageBackground(thumbnails, n) }
                }
                linearLayout.addView(view)
            }
            setImageBackground(mThumbnaiImageViews!!, 0)
        }
    }

    /**
     * Clears every thumbnail's background to colour 0, which is transparent, so only one stays
     * highlighted. channel must be a valid index into imageViews.
     */
    internal fun setImageBackground(imageViews: Array<ImageView?>, channel: Int) {
        for (imageView in imageViews) {
            imageView?.setBackgroundColor(0)
        }
        val imageView = imageViews[channel]
        imageView?.let {
            imageView!!.setBackgroundResource(R.drawable.img_bg)
            //measure view before getting view width
            mHorizontalScrollView.post { horizontalScrollViewLeftMove(it, channel) }
        }

    }

    private fun setImageViewSize(view: View) {
        val layoutParams = view.layoutParams
        layoutParams.height = context.resources.getDimension(R.dimen.video_bottom_heigth).toInt()
        // Keeps a 16:9 frame; a 90 px height gives (90 × 16 / 9) = 160 px width.
        layoutParams.width = (layoutParams.height * 16.0f * 1.0f / 9).toInt()
        view.layoutParams = layoutParams
    }

    internal fun horizontalScrollViewLeftMove(imageView: ImageView, index: Int) {
        // The offset centres the thumbnail. With a 1080 px strip and 160 px thumbnails it is 460,
        // so index 3 with left 0 scrolls to 0 − 460 + 480 = 20. For index 0 the result is −460,
        // which smoothScrollTo clamps to the start.
        val offset = (mHorizontalScrollView.width - imageView.width) / 2
        val left = imageView.left - offset + index * imageView.width
        mHorizontalScrollView.smoothScrollTo(left, 0)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        LogManager.d("onPageScrolled")
    }

    /**
     * Called for both swipes and thumbnail taps, so the highlight follows the visible page.
     */
    override fun onPageSelected(position: Int) {
        if (mThumbnaiImageViews != null) {
            setImageBackground(mThumbnaiImageViews!!, position)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        LogManager.d("onPageScrollStateChanged")
    }

}
