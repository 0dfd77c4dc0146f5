/*
 * Shows a three-tab pager of consultation lists and lets the user filter them by area and by
 * category. onCreateView inflates the layout and wires the clicks. About 50 ms later, initFragment
 * builds three FalvzixunChildlistFragment children on the main thread, whose arguments carry the
 * tab index and the current groupID and categoryID. Picking an area or a category updates the
 * shared groupID or categoryID field and calls initFragment again, which removes the old children
 * and builds a fresh set. Tab taps and page swipes both go through setIndicator, which keeps the
 * underline, the tab colour and the pager position in step.
 */
package com.vallelor.ms.commontools;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.adapter.HomeFragmentPagerAdapter;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.ui.UserLoginActivity;
import com.vallelor.ms.ui.base.BaseFragment;

import java.util.ArrayList;

public class FalvZixunListFragment extends BaseFragment implements
		View.OnClickListener {
	private View rootView;
	private TextView topTitleLeft;
	private TextView topTitleRight;
	private TextView newZixunView;
	private TextView solvedZixunView;
	private TextView payZixunView;
	private TextView categoryView;
	private ImageView leadView1;
	private ImageView leadView2;
	private ImageView leadView3;
	/**
	 * Replaced on every initFragment call; null until the first delayed run has happened.
	 */
	HomeFragmentPagerAdapter adapter = null;
	private ViewPager mViewPager;
	/**
	 * The three children currently given to the adapter, in tab order 0 new, 1 solved, 2 pay;
	 * cleared and refilled by initFragment.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Area filter handed to every child as "groupID"; 0 matches the first area entry, and with it
	 * the child leaves the area out of its request while no category is set.
	 */
	private int groupID = 0;
	/**
	 * Category filter handed to every child as "CategoryID"; it stays 0 until a category is
	 * picked, and any nonzero value makes the child send area, tab and category together.
	 */
	private int categoryID = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.falvzixun_list_fragment,
				container, false);
		initViews();
		return rootView;
	}

	/**
	 * Looks up the views, shows the first area label in the left title and registers this fragment
	 * as the click listener for all six clickable labels.
	 */
	private void initViews() {
		topTitleLeft = (TextView) rootView.findViewById(R.id.top_title_left);
		topTitleRight = (TextView) rootView.findViewById(R.id.top_title_right);
		topTitleLeft.setText(newareasAsk[0]);
		newZixunView = (TextView) rootView
				.findViewById(R.id.falvzixun_list_new);
		solvedZixunView = (TextView) rootView
				.findViewById(R.id.falvzixun_list_solved);
		payZixunView = (TextView) rootView
				.findViewById(R.id.falvzixun_list_pay);
		categoryView = (TextView) rootView
				.findViewById(R.id.falvzixun_list_cate);
		leadView1 = (ImageView) rootView.findViewById(R.id.indicator_one);
		leadView2 = (ImageView) rootView.findViewById(R.id.indicator_two);
		leadView3 = (ImageView) rootView.findViewById(R.id.indicator_three);
		mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

		topTitleLeft.setOnClickListener(this);
		topTitleRight.setOnClickListener(this);
		newZixunView.setOnClickListener(this);
		solvedZixunView.setOnClickListener(this);
		payZixunView.setOnClickListener(this);
		categoryView.setOnClickListener(this);
		// The pager is built in a posted task rather than inline, so the children are added after
		// onCreateView has returned the root view; until the task runs the pager has no adapter.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initFragment();
			}
		}, 50);

	}

	private void initFragment() {
		// The old children are removed in one transaction, and executePendingTransactions applies
		// the removal at once, so it is finished before the new adapter starts adding children to
		// the same child fragment manager.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		if (fragments != null) {
			for (Fragment f : fragments) {
				ft.remove(f);
			}
			ft.commitAllowingStateLoss();
			getChildFragmentManager().executePendingTransactions();
		}

		fragments.clear();

		// One child per tab: i becomes forumGroupID, so child i asks for tab i's list with the
		// shared area and category.
		for (int i = 0; i < 3; i++) {
			Bundle data = new Bundle();
			data.putInt("forumGroupID", i);
			data.putInt("groupID", groupID);
			data.putInt("CategoryID", categoryID);
			FalvzixunChildlistFragment newfragment = new FalvzixunChildlistFragment();
			newfragment.setArguments(data);
			fragments.add(newfragment);

		}
		adapter = new HomeFragmentPagerAdapter(getChildFragmentManager());
		adapter.addFragment(fragments);
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setVisibility(View.VISIBLE);
		mViewPager.setAdapter(adapter);
		// Swipes go through setIndicator so the tab highlight follows the page shown.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setIndicator(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Every rebuild starts back on the first tab, whichever tab was shown before.
		setIndicator(0);

	}

	@Override
	public String getFragmentTag() {
		return "FalvZixunListFragment";
	}

	/**
	 * Labels for the area dialog; a label's position here is the dialog's which index, and index 0
	 * is also the initial title.
	 */
	private String[] newareasAsk = { "全国", "[A]  安徽", "[A]  澳门", "[B]  北京",
			"[C]  重庆", "[F]  福建", "[G]  广东", "[G]  广西", "[G]  甘肃",
			"[G]  贵州", "[H]  河北", "[H]  河南", "[H]  湖南", "[H]  湖北",
			"[H]  海南", "[H]  黑龙江", "[J]  江苏", "[J]  江西", "[J]  吉林",
			"[L]  辽宁", "[N]  内蒙古", "[N]  宁夏", "[Q]  青海", "[S]  上海",
			"[S]  四川", "[S]  山西", "[S]  山东", "[S]  陕西", "[T]  天津",
			"[T]  台湾", "[X]  新疆", "[X]  香港", "[X]  西藏", "[Y]  云南",
			"[Z]  浙江" };

	// area ids, index-aligned with newareasAsk
	private int[] groupIds = { 0, 24, 3218, 8, 2, 26, 19, 10, 32, 29, 4, 13,
			22, 31, 30, 3, 12, 16, 20, 14, 15, 1, 9, 23, 21, 28, 33, 27, 11,
			17, 7, 18, 6, 5, 25 };

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_title_left:

			// Choosing entry which shows that label and takes groupIds[which]; for example which 3
			// shows "[B]  北京", sets groupID 8 and reloads all three lists.
			AlertDialog ad = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT).setTitle("选择区域")
					.setItems(newareasAsk, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							topTitleLeft.setText(newareasAsk[which]);
							groupID = groupIds[which];
							dialog.dismiss();
							initFragment();
						}

					}).show();
			
			// The framework ids are resolved by name and looked up after show(), since the
			// dialog's views only exist once it is shown; the divider and title text then get the
			// tv_background colour.
			int dividerId =ad.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
			View divider = ad.findViewById(dividerId);
			divider.setBackgroundColor(getResources().getColor(R.color.tv_background));
			int titleId = ad.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
			TextView title = (TextView) ad.findViewById(titleId);
			title.setTextColor(getResources().getColor(R.color.tv_background));
			break;
		case R.id.top_title_right:
			
			// With no stored user the tap goes to the login screen; otherwise the online
			// consultation screen opens with request code 0.
			User user = UserManager.getUserManager(mActivity).getUser();
			if (user == null) {
				Intent intent = new Intent(getActivity(),
						UserLoginActivity.class);
				startActivity(intent);
			}
			
			else {
				Intent intent = new Intent(getActivity(),
						ZaixianzixunActivity.class);
				startActivityForResult(intent, 0);
			}
			break;

		// Tab taps only move the highlight and the pager; nothing is reloaded.
		case R.id.falvzixun_list_new:
			this.setIndicator(0);
			break;
		case R.id.falvzixun_list_solved:
			this.setIndicator(1);
			break;
		case R.id.falvzixun_list_pay:
			this.setIndicator(2);
			break;
		case R.id.falvzixun_list_cate:
			// 分类：选中的咨询类型按forumIDs同一下标作为CategoryID，三个列表重新加载
			new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).setTitle("选择分类")
					.setItems(askTypes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							categoryView.setText(askTypes[which]);
							// For example which 1 ("婚姻法律") sets categoryID 7, so the next requests
							// carry categoryId 7.
							categoryID = forumIDs[which];
							dialog.dismiss();
							initFragment();
						}

					}).show();
			break;
		default:
			break;
		}
	}

	/**
	 * After clearing, positions 0 to 2 leave exactly one underline visible and one label blue,
	 * while any other position leaves all three cleared. The pager is then moved, which is what
	 * makes a tab tap change the page.
	 */
	private void setIndicator(int position) {
		this.clearIndicator();
		switch (position) {
		case 0:
			leadView1.setVisibility(View.VISIBLE);
			newZixunView.setTextColor(this.getActivity().getResources()
					.getColor(R.color.umeng_fb_lightblue));
			break;
		case 1:
			leadView2.setVisibility(View.VISIBLE);
			solvedZixunView.setTextColor(this.getActivity().getResources()
					.getColor(R.color.umeng_fb_lightblue));
			break;
		case 2:
			leadView3.setVisibility(View.VISIBLE);
			payZixunView.setTextColor(this.getActivity().getResources()
					.getColor(R.color.umeng_fb_lightblue));
			break;
		default:
			break;
		}

		mViewPager.setCurrentItem(position);
	}

	/**
	 * Hides all three underlines and turns the labels gray; it reads colours through
	 * getActivity(), so the fragment must be attached.
	 */
	private void clearIndicator() {
		leadView1.setVisibility(View.INVISIBLE);
		leadView2.setVisibility(View.INVISIBLE);
		leadView3.setVisibility(View.INVISIBLE);

		newZixunView.setTextColor(this.getActivity().getResources()
				.getColor(R.color.black_gray));
		solvedZixunView.setTextColor(this.getActivity().getResources()
				.getColor(R.color.black_gray));
		payZixunView.setTextColor(this.getActivity().getResources()
				.getColor(R.color.black_gray));
	}

	/**
	 * Category ids, index-aligned with askTypes (14 entries each); the picked entry's id becomes
	 * categoryID.
	 */
	private int[] forumIDs = { 11, 7, 23, 19, 20, 12, 8, 10, 9, 18, 22, 29, 39,
			41 };

	private String[] askTypes = { "民事法律", "婚姻法律", "刑事法律", "房产法律", "公司法律",
			"合同法律", "劳动法律", "知识产权", "医疗事故", "债权债务", "消费维权", "交通事故",
			"律师协作", "网友交流" };

}
