/*
 * Builds every page in code as a FrameLayout: a centre-cropped ImageView filling the page, with a
 * white TextView laid along its bottom edge. The subclass fills both views through loadImage and
 * bindText. The adapter keeps its own copy of the items, and setData replaces that copy and asks
 * ViewPager to rebuild its pages.
 */
package com.fendarix.wyapps.student.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of image pages: each page is an image with a caption line over its foot; the
 * subclass loads the image and binds the caption. Taps and long presses on a page go to the
 * listeners with the page's position and item.
 */
public abstract class BaseViewPagerAdapter<T> extends PagerAdapter {

	private final Context context;
	/**
	 * The adapter owns this list: setData copies the caller's entries into it, so later changes to
	 * the caller's list show only after another setData.
	 */
	private final List<T> data = new ArrayList<>();
	private final OnItemClickListener<T> onItemClickListener;
	private final OnItemLongClickListener onItemLongClickListener;

	public BaseViewPagerAdapter(Context context, OnItemClickListener<T> onItemClickListener,
			OnItemLongClickListener onItemLongClickListener) {
		this.context = context;
		this.onItemClickListener = onItemClickListener;
		this.onItemLongClickListener = onItemLongClickListener;
	}

	public void setData(List<T> list) {
		data.clear();
		// A null list leaves the pager with no pages.
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}

	public abstract void loadImage(ImageView item_iv, int position, T item);

	public abstract void bindText(TextView item_tv, int position, T item);

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager destroy and rebuild every page on notifyDataSetChanged, so
		// setData redraws all pages with the new items.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Position and item are captured as finals, so the listeners report the item this page was
		// built with.
		final T item = data.get(position);
		FrameLayout page = new FrameLayout(context);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		page.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		TextView textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		page.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// Both views already exist when the subclass is called, so it only fills them and must not
		// add them to the page.
		loadImage(imageView, position, item);
		bindText(textView, position, item);
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(position, item);
				}
			}
		});
		page.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (onItemLongClickListener != null) {
					onItemLongClickListener.onItemLongClick(position, item);
					// Returning true consumes the long press so no click follows it; with no
					// long-click listener it returns false and the tap can still end as a click.
					return true;
				}
				return false;
			}
		});
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public interface OnItemClickListener<T> {
		void onItemClick(int position, T item);
	}

	/**
	 * This listener is not generic, so the item arrives as Object and must be cast by the
	 * receiver.
	 */
	public interface OnItemLongClickListener {
		void onItemLongClick(int position, Object item);
	}
}
