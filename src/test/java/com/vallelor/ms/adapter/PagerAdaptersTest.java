package com.vallelor.ms.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.app.FragmentActivity;

import com.vallelor.ms.ui.base.BaseFragment;
import com.vallelor.ms.ui.base.ContenthistroyFragment;
import com.vallelor.ms.utils.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** 主界面tab顺序与按钮一致；历史记录每个分类一页，页面参数id即分类id */
@RunWith(RobolectricTestRunner.class)
public class PagerAdaptersTest {

	private FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

	@Test
	public void mainPagesKeepTheTabOrder() {
		List<BaseFragment> tabs = new ArrayList<BaseFragment>();
		for (int i = 0; i < 4; i++) {
			tabs.add(new ContenthistroyFragment());
		}
		MainFragmentPagerAdapter adapter = new MainFragmentPagerAdapter(activity.getSupportFragmentManager());
		adapter.addFragment(tabs);

		assertEquals(4, adapter.getCount());
		for (int i = 0; i < 4; i++) {
			assertSame(tabs.get(i), adapter.getItem(i));
		}
	}

	@Test
	public void historyPagesCarryTheCategoryIdAndTitle() {
		ViewPagerHistoryAdapter adapter = new ViewPagerHistoryAdapter(activity.getSupportFragmentManager());
		assertEquals(0, adapter.getCount());
		List<Category> list = new ArrayList<Category>();
		String[] titles = { "新闻", "资料", "咨询" };
		for (int i = 0; i < 3; i++) {
			Category c = new Category();
			c.setTitle(titles[i]);
			c.setId(11 + i);
			list.add(c);
		}
		adapter.setMlistCategories(list);

		assertEquals(3, adapter.getCount());
		assertEquals("资料", adapter.getPageTitle(1));
		assertEquals(12, adapter.getItem(1).getArguments().getInt("id"));
		assertEquals(13, adapter.getItem(2).getArguments().getInt("id"));
	}
}
