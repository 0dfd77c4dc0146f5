package com.vallelor.ms.titlebar;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理
 */
public class ChannelManage {

	/** 服务器有、本地还没有的频道 */
	public static List<ChannelItem> defaultOtherChannels = new ArrayList<ChannelItem>();

	private ChannelDao channelDao;

	private ChannelManage(SQLiteOpenHelper dbHelper) {
		channelDao = new ChannelDao(dbHelper);
	}

	public static ChannelManage getManage(SQLiteOpenHelper dbHelper) {
		return new ChannelManage(dbHelper);
	}

	/** 本地存的所有频道，按顺序 */
	public List<ChannelItem> getAllChannel() {
		return channelDao.listCache();
	}

	public void saveOtherChannel(List<ChannelItem> otherList) {
		for (ChannelItem item : otherList) {
			channelDao.addCache(item);
		}
	}

	/** 删除未选中的频道 */
	public void deleteNotSeleted() {
		channelDao.deleteCache("selected=?", new String[] { "0" });
	}
}
