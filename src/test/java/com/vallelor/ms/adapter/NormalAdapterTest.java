package com.vallelor.ms.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.vallelor.ms.model.LawerListEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** 律师列表翻页：Fragment把一页交给AddItems后清空自己的列表，已显示的行要留下 */
@RunWith(RobolectricTestRunner.class)
public class NormalAdapterTest {

	@Test
	public void addedPagesStayAfterTheCallerClearsItsList() {
		LayerListAdapter adapter = new LayerListAdapter(Robolectric.buildActivity(Activity.class).setup().get());
		ArrayList<LawerListEntity> page = new ArrayList<LawerListEntity>();
		LawerListEntity first = new LawerListEntity();
		page.add(first);
		page.add(new LawerListEntity());
		adapter.AddItems(page);
		page.clear();
		page.add(new LawerListEntity());
		adapter.AddItems(page);
		page.clear();

		assertEquals(3, adapter.getCount());
		assertSame(first, adapter.getItem(0));
		adapter.ClearData();
		assertEquals(0, adapter.getCount());
	}
}
