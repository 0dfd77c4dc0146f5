package com.vallelor.ms.titlebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** 频道表：服务器频道存为未选中，-1为本地频道 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	@Test
	public void otherChannelsAreSavedInServerOrderAndDroppedAsUnselected() {
		ChannelManage.defaultOtherChannels.clear();
		ChannelManage.defaultOtherChannels.add(new ChannelItem(1, "推荐", 0, 0));
		ChannelManage.defaultOtherChannels.add(new ChannelItem(-1, "北京", 1, 0));
		ChannelManage.defaultOtherChannels.add(new ChannelItem(118, "视频", 2, 0));
		manage().saveOtherChannel(ChannelManage.defaultOtherChannels);

		List<ChannelItem> all = manage().getAllChannel();
		assertTrue(all instanceof ArrayList);
		assertEquals(3, all.size());
		assertEquals(1, all.get(0).getId());
		assertEquals(-1, all.get(1).getId());
		assertEquals("视频", all.get(2).getName());

		manage().deleteNotSeleted();
		assertTrue(manage().getAllChannel().isEmpty());
	}

	@Test
	public void localChannelIsRenamedById() {
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		list.add(new ChannelItem(-1, "北京", 0, 0));
		list.add(new ChannelItem(1, "推荐", 1, 0));
		manage().saveOtherChannel(list);

		// as the splash renames it to the located city
		ChannelDao dao = new ChannelDao(RuntimeEnvironment.getApplication());
		ContentValues cv = new ContentValues();
		cv.put("name", "广州");
		dao.updateCache(cv, "id=?", new String[] { "-1" });
		assertEquals("广州", dao.viewCache("id=?", new String[] { "-1" }).get("name"));
		assertEquals("推荐", dao.viewCache("id=?", new String[] { "1" }).get("name"));

		// no local channel: the splash reads no name and clears the table
		dao.clearFeedTable();
		assertNull(dao.viewCache("id=?", new String[] { "-1" }).get("name"));
		assertTrue(manage().getAllChannel().isEmpty());
	}

	private ChannelManage manage() {
		return ChannelManage.getManage(AppApplication.getApp().getSQLHelper());
	}
}
