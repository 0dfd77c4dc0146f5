/*
 * Shows the news channels from the channel database as tabs over a ViewPager, one HomeHotFragment
 * per channel, with a button that opens the forum list for the current channel. When a city is
 * picked for the local channel (id -1), onActivityResult renames that row, reloads the list and
 * makes the adapter rebuild only that page.
 */
package com.vallelor.ms.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallelor.ms.R;
import com.vallelor.ms.titlebar.AppApplication;
import com.vallelor.ms.titlebar.ChannelDao;
import com.vallelor.ms.titlebar.ChannelItem;
import com.vallelor.ms.titlebar.ChannelManage;
import com.vallelor.ms.ui.ForumListActivity;
import com.vallelor.ms.ui.base.BaseFragment;
import com.vallelor.ms.utils.SharedPreferencesHelper;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

/**
 * 新闻：频道标签条，每个频道一个HomeHotFragment
 */
public class NewsFragment extends BaseFragment {

	public static final String TAG = "NewsFragment";

	/**
	 * Order matches pager positions; the list is replaced, not edited, when a city is chosen.
	 */
	private List<ChannelItem> mChannels;// 频道
	private NewsPagerAdapter mAdapter;
	private TabPageIndicator mIndicator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, container, false);
		mChannels = ChannelManage.getManage(AppApplication.getApp().getSQLHelper()).getAllChannel();
		final ViewPager viewPager = (ViewPager) view.findViewById(R.id.base_viewpager);
		// The pages are nested fragments, so they belong to this fragment's child manager.
		mAdapter = new NewsPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(mAdapter);
		mIndicator = (TabPageIndicator) view.findViewById(R.id.base_tabpageindicator);
		mIndicator.setViewPager(viewPager);
		// 当前频道的版块
		view.findViewById(R.id.tv_news_forum).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pager's current position indexes straight into mChannels.
				ChannelItem channel = mChannels.get(viewPager.getCurrentItem());
				Intent intent = new Intent(getActivity(), ForumListActivity.class);
				intent.putExtra("forumid", channel.getId());
				intent.putExtra("forumname", channel.getName());
				startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * 本地频道选择城市的结果（HomeHotFragment通过getParentFragment以请求码2打开CityActivity）：
	 * 本地频道改名为所选城市并重新加载
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than a cancel is accepted as long as it carries data.
		if (requestCode == 2 && resultCode != Activity.RESULT_CANCELED && data != null) {
			ContentValues cv = new ContentValues();
			cv.put("name", data.getStringExtra("CityName"));
			// Channel id -1 is the local channel; its stored name becomes the chosen city.
			new ChannelDao(getActivity()).updateCache(cv, "id=?", new String[] { "-1" });
			// 手动选过城市后，启动页不再用定位城市改本地频道
			SharedPreferencesHelper.getInstance(getActivity()).putBooleanValue("isChangeLocal", true);
			// Reload before notifying, because getCount and getPageTitle read mChannels.
			mChannels = ChannelManage.getManage(AppApplication.getApp().getSQLHelper()).getAllChannel();
			mAdapter.notifyDataSetChanged();
			// The indicator keeps its own tabs, so it is refreshed separately to show the new
			// name.
			mIndicator.notifyDataSetChanged();
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	class NewsPagerAdapter extends FragmentStatePagerAdapter {

		public NewsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			HomeHotFragment fragment = new HomeHotFragment();
			Bundle bundle = new Bundle();
			// Ids go into the arguments as strings, which getItemPosition compares with "-1".
			bundle.putString("channelid", String.valueOf(mChannels.get(position).getId()));
			bundle.putString("channelname", mChannels.get(position).getName());
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return mChannels.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mChannels.get(position).getName();
		}

		/** 换城市后只重建本地频道 */
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and recreate the local channel's page after a
			// city change; every other page is kept, and getItem always sets the arguments read
			// here.
			return "-1".equals(((Fragment) object).getArguments().getString("channelid")) ? POSITION_NONE
					: POSITION_UNCHANGED;
		}
	}
}
