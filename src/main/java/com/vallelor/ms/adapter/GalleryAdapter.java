/*
 * Feeds a Gallery of header images that scrolls without end. A non-empty list reports
 * Integer.MAX_VALUE items, and every position is folded back onto the list by modulo. Images load
 * asynchronously through Universal Image Loader.
 */
package com.vallelor.ms.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.vallelor.ms.R;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页头图：可一直向后翻，position按图片数取模。
 */
public class GalleryAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<ThreadDetail_Base> mList = new ArrayList<ThreadDetail_Base>();

	public GalleryAdapter(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setList(List<ThreadDetail_Base> list) {
		// Keeps the caller's list and does not notify, so the caller must refresh the Gallery.
		mList = list;
	}

	@Override
	public int getCount() {
		// An empty list reports 0, so the modulo below never divides by zero.
		return mList.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With 3 images, position 7 maps to 7 % 3 = 1, the second image.
		return mList.get(position % mList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mActivity);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Resetting to the placeholder first keeps a recycled view from showing the previous image
		// while the new one loads.
		imageView.setImageResource(R.drawable.bg_load_default);
		ImageLoader.getInstance().displayImage(mList.get(position % mList.size()).getImgURL(), imageView);
		return imageView;
	}
}
