/*
 * Shows a list of evidence pictures full screen in a popup. Each picture becomes a page in a
 * swipeable pager and a matching thumbnail in a horizontal strip. The constructor builds
 * everything at once through initViews, which fills the pager, scroll view and popup fields held
 * by BasePicPw. showPicPw then displays that popup, and tapping any page closes it.
 */
package com.symetia.ceibaii.evidence.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.symetia.ceibaii.R
import com.symetia.ceibaii.adapter.SlipViewPageAdapter
import com.symetia.ceibaii.base.BasePicPw
import com.symetia.ceibaii.evidence.entity.EvidencePic
import com.symetia.ceibaii.utils.GlideUtils
import com.symetia.ceibaii.utils.ServerUtils
import com.symetia.ceibaii.utils.ToastUtils
import com.symetia.rmmapdemo.utils.LogManager

class EvidencePicPw(context: Context, var evidencePicArr: List<EvidencePic>) : BasePicPw(context) {

    /**
     * Root of the inflated capture_image_viewer layout; it is both the popup's content and the
     * parent passed to showAtLocation.
     */
    private lateinit var mPopViewer: View

    companion object {
        val TAG = "EvidencePicPw"
    }

    init {
        initViews()
    }

    @SuppressLint("InflateParams")
    override fun initViews() {
        super.initViews()
        // With no pictures, a failure toast is shown and nothing is built, so mPopViewer and
        // mPopupCapture stay unset.
        if (evidencePicArr.size == 0) {
            ToastUtils.getInstance().showToast(context, context.getString(R.string.map_snapshot_tip_fail))
            return
        }
        var imageCount = evidencePicArr.size
        val list = ArrayList<ImageView>()
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mPopViewer = inflater.inflate(R.layout.capture_image_viewer, null)
        LogManager.d(TAG, "capture " + "mPopViewer")
        val tagList = ArrayList<String>()
        for (i in 0..(imageCount - 1)) {
            val evidencePic = evidencePicArr[i]
            val view = ImageView(context)
            // The same resolved path loads the page image and is stored in tagList, so thumbnail i
            // and page i always refer to the same picture.
            val picPath = ServerUtils.getInstance().getPicAccessPath(evidencePic.evidencePath)
            GlideUtils.getInstance().loadUrlImage(context, picPath, view)
            view.setOnClickListener { dismissPicPw() }
            list.add(view)
            tagList.add(picPath)
        }

        if (list.size == 0 || tagList.size == 0) return

        mPopViewer.findViewById<ViewPager>(R.id.image_viewpager).apply {
            mSlipViewPager = this
            addOnPageChangeListener(this@EvidencePicPw)
            adapter = SlipViewPageAdapter(list)
        }

        mHorizontalScrollView = mPopViewer.findViewById(R.id.scrollView_image) as HorizontalScrollView
        val view = mPopViewer.findViewById(R.id.lay_gallery) as LinearLayout
        setThumbnailsAdapter(view, inflater,false, tagList)

        // Full screen and focusable; with outside touches disabled, the popup is closed by tapping
        // a page.
        mPopupCapture = PopupWindow(mPopViewer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        mPopupCapture!!.isOutsideTouchable = false
        mPopupCapture!!.setBackgroundDrawable(ContextCompat.getDrawable(mPopViewer.context, R.drawable.select_device_bg))
        mPopupCapture!!.update()

        val captureSave = mPopViewer.findViewById<Button>(R.id.preview_capture_save)
        // The viewer layout carries save and cancel buttons; both are hidden because this popup
        // only views pictures.
        captureSave.visibility = View.GONE

        val captureCancel = mPopViewer.findViewById<Button>(R.id.preview_capture_cancel)
        captureCancel.visibility = View.GONE
    }

    fun showPicPw() {
        mPopupCapture!!.showAtLocation(mPopViewer, Gravity.CENTER, 0, 0)
    }

    private fun dismissPicPw() {
        mPopupCapture!!.dismiss()
    }
}
