/*
 * Caches the child views of one inflated list row. get inflates a new row and stores the holder in
 * the row's tag when convertView is null. Otherwise it reads the holder back from that tag and
 * updates its position. The setters look views up through a per-row SparseArray cache, so
 * findViewById runs at most once for each id that is found, and they return the holder so calls
 * can be chained.
 */
package com.symetia.ceibaii.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder
{
	private final SparseArray<View> mViews;
	private int mPosition;
	private View mConvertView;

	// 构造方法，完成相关初始化
	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position)
	{
		// The position is recorded when the holder is created and updated when it is reused.
		mPosition = position;
		this.mViews = new SparseArray<View>();
		// Passing parent with attachToRoot false gives the row the parent's layout params. The
		// ListView attaches the returned view itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// setTag
		mConvertView.setTag(this);

	}

	// 拿到一个ViewHolder对象
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position)
	{
		if (convertView == null)
		{
			return new ViewHolder(context, parent, layoutId, position);
		}
		// A reused convertView must come from this class, so that its tag is a ViewHolder, or the
		// cast fails.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView()
	{
		return mConvertView;
	}

	/**
	 * 通过控件的Id获取对应的控件，如果没有则加入mViews，则从convertView中获取，并把控件的引用放入mViews中
	 *
	 * @param viewId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T extends View> T getView(int viewId)
	{
		View view = mViews.get(viewId);
		if (view == null)
		{
			view = mConvertView.findViewById(viewId);
			// If the id is missing, null is cached. The next call sees null again and repeats the
			// search.
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	/**
	 * 辅助方法，使用者使用更方便<br>
	 * 若果不嫌set方法写着麻烦，其实可以自由的甚至的View对象
	 *
	 * @param viewId
	 * @param text
	 * @return
	 */
	public ViewHolder setText(int viewId, String text)
	{
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int resourceId)
	{
		ImageView imageView = getView(viewId);
		imageView.setImageResource(resourceId);
		return this;
	}

	public ViewHolder setImageBitmap(int viewId, Bitmap bitmap)
	{
		ImageView imageView = getView(viewId);
		imageView.setImageBitmap(bitmap);
		return this;
	}

	public int getPosition()
	{
		return mPosition;
	}

}
