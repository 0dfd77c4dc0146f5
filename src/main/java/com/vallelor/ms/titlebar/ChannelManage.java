/*
 * Seeds and reads the user's channel list through ChannelDao. getAllChannel inserts three default
 * selected channels when no row has selected 1, then returns the whole table in selected-first
 * order. saveOtherChannel appends rows as given, and deleteNotSeleted removes rows whose selected
 * is 0.
 */
package com.vallelor.ms.titlebar;

import android.database.sqlite.SQLiteOpenHelper;

import com.vallelor.ms.utils.SharedPreferencesHelper;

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

	/**
	 * Each call makes a new manager and a new DAO; no instance is cached.
	 */
	public static ChannelManage getManage(SQLiteOpenHelper dbHelper) {
		return new ChannelManage(dbHelper);
	}

	/** 本地存的所有频道，按顺序；还没有已选频道时（第一次启动，或启动页清了表）先存默认的用户频道 */
	public List<ChannelItem> getAllChannel() {
		if (channelDao.viewCache("selected=?", new String[] { "1" }).isEmpty()) {
			// The city channel is named from the stored channelCity preference, or 北京 when that
			// key is unset.
			String city = SharedPreferencesHelper.getInstance(AppApplication.getApp()).getString("channelCity", "北京");
			channelDao.addCache(new ChannelItem(1, "推荐", 0, 1));
			channelDao.addCache(new ChannelItem(-1, city, 1, 1));
			channelDao.addCache(new ChannelItem(118, "视频", 2, 1));
		}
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
