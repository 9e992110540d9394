/*
 * A title-bar layout that inflates view_header into itself. It fills a title, a background colour
 * and left and right icons from styled XML attributes. The child views are kept in public fields
 * so callers can change them after construction. Each constructor runs initViews once.
 */
package com.symetia.ceibaii.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetia.ceibaii.R;

public class HeaderView extends RelativeLayout {

    /**
     * Set by initViews during construction.
     */
    public RelativeLayout mHeaderView;
    public ImageView mLeftImageView;
    public TextView mTitleText;
    public ImageView mRightImageView;


    public HeaderView(Context context) {
        super(context);
        initViews(null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        // attrs is null from the one-argument constructor, so every value below then falls back to
        // its default.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HeaderView, 0, 0);

        // Passing this as the root attaches the layout to this view, so the lookups below search
        // inside it.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_header, this);
        mHeaderView = (RelativeLayout) headerView.findViewById(R.id.header_view);
        mLeftImageView = (ImageView) headerView.findViewById(R.id.header_left_iv);
        mTitleText = (TextView) headerView.findViewById(R.id.header_center_title);
        mRightImageView = (ImageView) headerView.findViewById(R.id.header_right_iv);

        // The numbers are positions in the R.styleable.HeaderView array and must match that
        // array's order. Missing values default to no title, no icons, a black background, white
        // title text and visible icons.
        String titleText = a.getString(0);
        Drawable mLeftDrawable = a.getDrawable(2);
        Drawable mRightDrawable = a.getDrawable(4);
        int backgroundColor = a.getColor(1, Color.BLACK);

        boolean isLeftIsVisible = a.getBoolean(3, true);
        boolean isRightIsVisble = a.getBoolean(5,true);

        int centerTextColor = a.getColor(6,Color.WHITE);

        mTitleText.setText(titleText);
        mTitleText.setTextColor(centerTextColor);
        mLeftImageView.setImageDrawable(mLeftDrawable);
        // A hidden icon is INVISIBLE, not GONE, so it still takes up its space in the layout.
        mLeftImageView.setVisibility(isLeftIsVisible ?View.VISIBLE:View.INVISIBLE);
        mRightImageView.setImageDrawable(mRightDrawable);
        mRightImageView.setVisibility(isRightIsVisble ? View.VISIBLE : View.INVISIBLE);
        mHeaderView.setBackgroundColor(backgroundColor);

        // Recycled only after every attribute has been read.
        a.recycle();
    }
}
