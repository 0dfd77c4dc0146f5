/*
 * Drives the debtor search of the tools tab end to end. An empty query must only toast. A query by
 * name opens the result screen, whose list is checked, shortened by the more row and tapped to
 * open a detail screen built from the started intent. The result activity and its ListView are
 * shared by every step, so the checks depend on their order, and the last step hands both to
 * SearchWSTest.refreshFails.
 */
package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallelor.ms.Device;
import com.vallelor.ms.R;
import com.vallelor.ms.commontools.ZhixingInfoDetailActivity;
import com.vallelor.ms.model.searchEntity.SearchZxxxEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 执行信息：工具的入口，按姓名或证件号查被执行人（全部地区），查看更多，打开详情 */
@RunWith(RobolectricTestRunner.class)
public class SearchZxxxResultTest {

	@Test
	public void debtorsByNameMoreAndDetail() throws Exception {
		Device.serverUp();
		SearchZxxxActivity form = Tabs.open(Tabs.tools(), SearchZxxxActivity.class, R.id.tv_zxxx);
		form.findViewById(R.id.btn_zxxx_search).performClick();
		assertEquals("请输入被执行人姓名或证件号码", ShadowToast.getTextOfLatestToast());
		// An empty field must not start any screen, so null here shows the click stopped at the
		// toast.
		assertEquals(null, shadowOf(form).getNextStartedActivity());
		((EditText) form.findViewById(R.id.et_zxxx_name)).setText("李");
		form.findViewById(R.id.btn_zxxx_search).performClick();
		final SearchZxxxResultActivity r = Tabs.next(form, SearchZxxxResultActivity.class);
		final ListView list = (ListView) r.findViewById(R.id.lv_search_result);
		assertTrue(Device.runUntil(() -> list.getVisibility() == View.VISIBLE));
		// Four rows are a refresh header, two results and the more footer, which puts the first
		// result at position 1.
		assertEquals(2 + 2, list.getCount());
		assertEquals("李强", ((SearchZxxxEntity) list.getItemAtPosition(1)).getIname());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);// 刷新头：不打开什么
		assertEquals(null, shadowOf(r).getNextStartedActivity());
		// 没有下一页：“查看更多”去掉
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		// The footer is the last view, and tapping it finds no further page, so the list drops to
		// the header plus the two results.
		assertTrue(Device.runUntil(() -> list.getCount() == 2 + 1));

		// Position 2 is the second result, and its intent carries the debtor id as a string extra.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent open = shadowOf(r).getNextStartedActivity();
		assertEquals(ZhixingInfoDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("7002", open.getStringExtra("debetorid"));
		// The detail screen is built from the captured intent, so it receives the same extras the
		// result screen put there.
		ZhixingInfoDetailActivity d = Robolectric.buildActivity(ZhixingInfoDetailActivity.class, open).setup().get();
		final TextView detail = (TextView) d.findViewById(R.id.tv_zhixing_detail);
		assertTrue(Device.runUntil(() -> detail.getText().toString().contains("案号：(2014)穗天法执字第88号")));
		assertTrue(detail.getText().toString().startsWith("被执行人：李红"));

		// 刷新时服务器答错误码：显示无数据，刷新停下
		SearchWSTest.refreshFails(r, list);
	}
}
