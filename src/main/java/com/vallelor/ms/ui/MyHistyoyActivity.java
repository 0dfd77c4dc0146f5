/*
 * Shows history as three tabs in a ViewPager linked to a TabPageIndicator. onCreate finds the
 * views and creates the adapter, then starts Task, which builds the category list in the
 * background. It then attaches the adapter and the indicator at once, so the pager starts empty.
 * When Task finishes, onPostExecute hides the spinner, gives the categories to the adapter and
 * refreshes both the adapter and the indicator.
 */
package com.vallelor.ms.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.adapter.ViewPagerHistoryAdapter;
import com.vallelor.ms.utils.Category;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录
 */
public class MyHistyoyActivity extends FragmentActivity {
	private TextView tv_back,tv_title;//返回与标题栏标题
	private TabPageIndicator mIndicator;//标题
	private ViewPager mViewPager;//页面管理
	private ViewPagerHistoryAdapter mViewPagerAdapter;//页面管理适配器
	private RelativeLayout progress;//菊花动画
	/**
	 * Written in doInBackground and read in onPostExecute on the main thread. It is null until the
	 * task runs.
	 */
	private List<Category> mList;//分类
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect_main);
		findView();
		loadData();
		// Task is asynchronous, so the adapter is attached before the categories arrive.
		init();
	}
	/**
	 * 根据ID查找控件
	 */
	private void findView() {
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("历史记录");
 		tv_back = (TextView) findViewById(R.id.back);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		progress = (RelativeLayout) findViewById(R.id.loading_layout);
		mIndicator = (TabPageIndicator) findViewById(R.id.base_tabpageindicator);
		mViewPager = (ViewPager) findViewById(R.id.base_viewpager);
		mViewPagerAdapter = new ViewPagerHistoryAdapter(getSupportFragmentManager());
	}
	
	private void loadData() {
		new Task().execute();
	}

	private void init() {
		mViewPager.setAdapter(mViewPagerAdapter);
		mIndicator.setViewPager(mViewPager);
	}

	class Task extends AsyncTask{

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// The order of these adds sets the tab order: news, materials, consult.
				mList = new ArrayList<Category>();
				Category newsContent = new Category();
				newsContent.setTitle("新闻");
				newsContent.setId(11);
				Category docContent = new Category();
				docContent.setTitle("资料");
				docContent.setId(12);
				Category consultContent = new Category();
				consultContent.setTitle("咨询");
				consultContent.setId(13);
				mList.add(newsContent);
				mList.add(docContent);
				mList.add(consultContent);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				// The spinner is hidden whether or not the list was built.
				progress.setVisibility(View.GONE);
				if (mList != null) {
					mViewPagerAdapter.setMlistCategories(mList);
					// Both notify calls are needed: the adapter rebuilds the pages, and the
					// indicator redraws the tab titles.
					mViewPagerAdapter.notifyDataSetChanged();
					mIndicator.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}
}
