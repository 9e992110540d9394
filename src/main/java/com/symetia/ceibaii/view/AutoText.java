package com.symetia.ceibaii.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line text that scrolls by itself (marquee) when it is wider than the view, without needing
 * focus.
 */
public class AutoText extends TextView {

    public AutoText(Context context) {
        this(context, null);
    }

    public AutoText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /**
     * The marquee runs only in a focused view, so this view always counts as focused.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
