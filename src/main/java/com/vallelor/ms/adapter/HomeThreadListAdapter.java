/*
 * Adapter for the home thread list: it holds one HomeThreadList, which setList replaces and
 * appendList extends in place, and getCount and getItem read from it. getView fills one reusable
 * row per thread through the ViewHolder stored as the row's tag. Titles of threads that
 * ThreadHistoryDB reports as already viewed are grayed. Thread images load through the shared
 * ImageLoader using the options built once in the constructor.
 */
package com.vallelor.ms.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.db.biz.ThreadHistoryDB;
import com.vallelor.ms.model.bbsEntity.HomeThreadList;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;
import com.vallelor.ms.utils.NetUtil;
import com.vallelor.ms.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class HomeThreadListAdapter extends BaseAdapter {

	Activity mActivity;

	LayoutInflater mInflater;
	
	/**
	 * Starts as an empty HomeThreadList, so the adapter has a list to report on before setList is
	 * first called.
	 */
	private HomeThreadList dataList=new HomeThreadList();
	
	ThreadHistoryDB db;
	
	DisplayImageOptions options;
	ImageLoader imageLoader;
	XListView mListView;
	public HomeThreadListAdapter(Activity mActivity,XListView mListView) {
		this.mActivity = mActivity;
		this.mInflater = LayoutInflater.from(mActivity);
		
		// Images are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead
		// of ARGB_8888's 4), and not scaled. The view is not cleared before loading, which is why
		// getView sets a placeholder itself.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.NONE)
		.resetViewBeforeLoading(false)
		.considerExifParams(false)
		.build();
		
		imageLoader = ImageLoader.getInstance();
		
		// One database helper per adapter; getView queries it once for every row it binds.
		db = new ThreadHistoryDB(mActivity);
	}
	/**
	 * Keeps the caller's list object rather than a copy, so a later appendList adds into that same
	 * object.
	 */
	public void setList(HomeThreadList mList) {	
		this.dataList=mList;
		notifyDataSetChanged();
	}	
	/**
	 * Appends only when the incoming list has items, but still notifies in every case. The current
	 * list's inner list must be non-null, because addAll is called on it directly.
	 */
	public void appendList(HomeThreadList mList) {
		if(mList!=null&&mList.getDataList()!=null&&mList.getDataList().size()>0){
			this.dataList.getDataList().addAll(mList.getDataList());
		}
		notifyDataSetChanged();
	}
	/**
	 * The count comes from HomeThreadList.getCount, while getView indexes getDataList() directly,
	 * so these two must agree on size.
	 */
	public int getCount() {
		return dataList.getCount();
	}

	public Object getItem(int position) {
		return dataList.getObject(position);
	}

	/**
	 * The position doubles as the id, so ids are not stable when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}


	static class ViewHolder {
		public TextView title;
		public TextView time;
		public TextView username;
		public TextView viewcount;
		public TextView postcount;
		public ImageView thread_img;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ThreadDetail_Base item = dataList.getDataList().get(position);
		
		
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			// Inflated without a parent; the list attaches the row itself.
			convertView = mInflater.inflate(R.layout.home_hotlist_item1, null);
			
					
			holder.title = (TextView) convertView
					.findViewById(R.id.bbsTextItemTitle);
			holder.time = (TextView) convertView
					.findViewById(R.id.bbsTextItemView);
			holder.username = (TextView) convertView
					.findViewById(R.id.bbsTextItemAuthor);
			holder.thread_img=(ImageView) convertView.findViewById(R.id.ThreadImage);
			holder.postcount = (TextView) convertView
					.findViewById(R.id.bbsTextItemView);
			
			

			// The holder is stored on the row so a recycled convertView skips the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		 
		// A recycled row would still show the previous thread's image. The placeholder is set
		// first and stays whenever no load is started below.
		holder.thread_img.setImageResource(R.drawable.bg_load_default);
		
		holder.title.setText(item.getTitle());
		// Threads recorded in the history table get a gray title, and all others get black. Both
		// colors are set explicitly so a reused row never keeps the wrong one.
		if (db.isThreadHistoryed(item.getThreadID())) {
			holder.title.setTextColor(mActivity.getResources().getColor(R.color.textClickGray));
		} else {
			holder.title.setTextColor(mActivity.getResources().getColor(R.color.textBlack));
		}
		holder.username.setText(item.getAuthorName());
		holder.postcount.setText(item.getPostCount()+"评论");
		
		// The user's image setting is read on every bind, so a change takes effect the next time
		// rows are drawn.
		boolean mIsShow=UserManager.getUserManager(mActivity).getUserSettingImage();
		// A null or empty URL hides the image view entirely, so the row closes up the space.
		if(item.getImgURL()!=null&&!item.getImgURL().equals("")){
			holder.thread_img.setVisibility(View.VISIBLE);
			
			// When the setting is on, the image loads only on a Wi-Fi connection; otherwise the
			// placeholder stays. When the setting is off, the image loads on any connection.
			if(mIsShow)
			{
				if(NetUtil.isWIFIConnection(mActivity))
				{
					imageLoader.displayImage(item.getImgURL(), holder.thread_img, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}
					});
				}
			}else
			{
				imageLoader.displayImage(item.getImgURL(), holder.thread_img, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					}
				});
			}
			
			
		}else
		{
			holder.thread_img.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
}
