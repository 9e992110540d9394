package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for xUtils 2's OnClick, which is not served here: marks a method taking the clicked
 * View that {@link com.lidroid.xutils.ViewUtils#inject(android.app.Activity)} sets as the click
 * handler of the views with the given ids.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    /** The view ids. */
    int[] value();
}
