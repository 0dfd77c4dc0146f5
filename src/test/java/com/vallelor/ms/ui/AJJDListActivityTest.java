/*
 * Opens the case progress screen from the tools tab and searches three times. An empty search
 * gives a toast; a party name gives one row in the list; adding a case number that matches nothing
 * shows a tip and hides the list. Results arrive asynchronously, so each search waits with
 * Device.runUntil on the view it changes.
 */
package com.vallelor.ms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallelor.ms.Device;
import com.vallelor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 案件进度：按案号或当事人查询 */
@RunWith(RobolectricTestRunner.class)
public class AJJDListActivityTest {

	@Test
	public void searchByPartyListsTheCaseOrTellsNoneFound() throws Exception {
		Device.serverUp();
		AJJDListActivity a = Tabs.open(Tabs.tools(), AJJDListActivity.class, R.id.tv_ajjd);
		a.findViewById(R.id.btn_ajjd_search).performClick();
		assertEquals("请输入案号或当事人姓名", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.et_ajjd_name)).setText("张三");
		a.findViewById(R.id.btn_ajjd_search).performClick();
		final ListView list = (ListView) a.findViewById(R.id.lv_ajjd);
		// The list stays hidden until results arrive, so its visibility marks the end of the
		// search.
		assertTrue(Device.runUntil(() -> list.getVisibility() == View.VISIBLE));
		assertEquals(1, list.getCount());
		String row = (String) list.getItemAtPosition(0);
		// Each row is a single string: title, a newline and the case number, with the next hearing
		// at the end.
		assertTrue(row, row.startsWith("张某诉李某民间借贷纠纷\n案号：(2015)朝民初字第1001号"));
		assertTrue(row, row.endsWith("下次开庭：2015-06-20 09:30"));

		((EditText) a.findViewById(R.id.et_ajjd_code)).setText("(2099)");
		// The party name from the previous search is still in its field; adding this case number
		// yields no match.
		a.findViewById(R.id.btn_ajjd_search).performClick();
		final TextView tip = (TextView) a.findViewById(R.id.tv_ajjd_tip);
		assertTrue(Device.runUntil(() -> "没有找到相关案件".equals(tip.getText().toString())));
		assertEquals(View.GONE, list.getVisibility());
	}
}
