/*
 * Shows saved items in two swipeable tabs, each a list filled from ContentService by a type code
 * when its page is created. A tap opens the item according to its type and wsType. A long press
 * offers deletion, which removes the row from storage first and then from that page's adapter.
 * Pages are plain views built and removed by the inner PagerAdapter, and TabPageIndicator takes
 * the tab titles from getPageTitle.
 */
package com.vallelor.ms.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.adapter.CollectContentAdapter;
import com.vallelor.ms.assistant.ActivityJumpControl;
import com.vallelor.ms.db.ContentService;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 我的收藏：与历史记录同样的分页标签，内容来自ContentService
 */
public class MyCollectNewActivity extends FragmentActivity {

	/**
	 * Paired by position with TYPES: tab 0 lists type 11 and tab 1 lists type 12. getCount uses
	 * only TITLES, so both arrays must keep the same length.
	 */
	private static final String[] TITLES = { "新闻", "资料" };
	private static final int[] TYPES = { 11, 12 };// 帖子和视频是11，文书是12

	private ContentService contentService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect_main);
		((TextView) findViewById(R.id.title)).setText("我的收藏");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Hidden at once because each page fills its list directly from ContentService while being
		// created.
		findViewById(R.id.loading_layout).setVisibility(View.GONE);
		contentService = new ContentService(this);
		ViewPager viewPager = (ViewPager) findViewById(R.id.base_viewpager);
		viewPager.setAdapter(new CollectPagerAdapter());
		((TabPageIndicator) findViewById(R.id.base_tabpageindicator)).setViewPager(viewPager);
	}

	/** 按类型打开，与历史记录相同 */
	private void open(ThreadDetail_Base content) {
		// Type 11 with wsType "118" opens the video screen, any other type 11 goes to thread
		// detail, type 12 opens ThreadContentActivity with the thread id and wsType, and any other
		// type does nothing.
		if (content.getType() == 11 && "118".equals(content.getWsType())) {
			Intent intent = new Intent(this, VideoDetailActivity.class);
			intent.putExtra("thread", content);
			startActivity(intent);
		} else if (content.getType() == 11) {
			ActivityJumpControl.getInstance(this).gotoThreadDetailActivity(content);
		} else if (content.getType() == 12) {
			Intent intent = new Intent(this, ThreadContentActivity.class);
			intent.putExtra("isid", true);
			intent.putExtra("threadid", content.getThreadID());
			intent.putExtra("type", content.getWsType());
			startActivity(intent);
		}
	}

	/**
	 * Choosing 删除, index 0, deletes by thread id in ContentService and then drops the item from
	 * the adapter. 取消 or dismissing does nothing. If the store delete throws, the trace is printed
	 * and the item stays in the list.
	 */
	private void showDeleteDialog(final ThreadDetail_Base content, final CollectContentAdapter adapter) {
		new AlertDialog.Builder(this).setTitle("提示:")
				.setItems(new String[] { "删除", "取消" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							try {
								contentService.deleteByContentID(content.getThreadID());
								adapter.removeById(content);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}).create().show();
	}

	class CollectPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without attaching and added to the container at the end, as instantiateItem
			// must do before returning the page.
			View page = LayoutInflater.from(MyCollectNewActivity.this).inflate(R.layout.listview_layout, container,
					false);
			page.findViewById(R.id.loading_layout).setVisibility(View.GONE);
			ListView listView = (ListView) page.findViewById(R.id.lv_base_listview);
			// This text is set as the list's empty view, so the ListView shows it only while the
			// adapter has no rows.
			TextView empty = new TextView(MyCollectNewActivity.this);
			empty.setText("暂无收藏");
			empty.setGravity(Gravity.CENTER);
			((ViewGroup) page).addView(empty, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			listView.setEmptyView(empty);
			final CollectContentAdapter adapter = new CollectContentAdapter(MyCollectNewActivity.this);
			try {
				// Read only when the page is instantiated; if the query throws, the adapter gets
				// no list and only the stack trace is printed.
				adapter.setNewsList(contentService.queryByListContentByType(TYPES[position]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					open((ThreadDetail_Base) parent.getItemAtPosition(position));
				}
			});
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// Returning true consumes the long press, so it is not also handled as a tap.
					showDeleteDialog((ThreadDetail_Base) parent.getItemAtPosition(position), adapter);
					return true;
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view returned by instantiateItem; isViewFromObject relies on that
			// view being its own key.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
