package com.vallelor.ms.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vallelor.ms.db.biz.ThreadCollectDB;
import com.vallelor.ms.db.biz.ThreadHistoryDB;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;
import com.vallelor.ms.utils.IsLookedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** 浏览历史、收藏、帖子浏览与保存记录 */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void historyRowsAreKeptByTypeAndGiveBackConsultFields() throws Exception {
		HistoryService history = new HistoryService(context);
		// as FalvZixunDetailActivity writes a consultation
		ThreadDetail_Base consult = new ThreadDetail_Base();
		consult.setType(13);
		consult.setTitle("借款纠纷");
		consult.setThreadID(501);
		consult.setWsType("0");
		consult.setImgURL("张律师,12,2015-01-01 10:00,8");
		history.insert(consult, false);
		// as VideoDetailActivity records a video: keyed by HumorID, once
		assertFalse(IsLookedUtil.isLookedStatus(video(), context, true));
		assertTrue(IsLookedUtil.isLookedStatus(video(), context, true));

		List<ThreadDetail_Base> consults = history.queryByListContentByType(13);
		assertEquals(1, consults.size());
		assertEquals(501, consults.get(0).getThreadID());
		assertEquals("张律师", consults.get(0).getAuthorName());
		assertEquals(12, consults.get(0).getPostCount());
		assertEquals("2015-01-01 10:00", consults.get(0).getPubDate());
		List<ThreadDetail_Base> videos = history.queryByListContentByType(11);
		assertEquals(1, videos.size());
		assertEquals(77, videos.get(0).getThreadID());
		assertEquals("77", videos.get(0).getHumorID());
		assertEquals("118", videos.get(0).getWsType());

		history.deleteByContentID(videos.get(0).getThreadID());
		assertNull(history.queryByContentID(77));
		history.deleteByContentType(13);
		assertTrue(history.queryByListContentByType(13).isEmpty());
	}

	@Test
	public void favouriteToggleCountsByHumorIdApartFromHistory() throws Exception {
		ContentService favourites = new ContentService(context);
		assertEquals(0, favourites.getCountByNewsId(77));
		favourites.insert(video(), true);
		assertEquals(1, favourites.getCountByNewsId(77));
		assertNull(new HistoryService(context).queryByContentID(77));
		favourites.deleteByContentID(77);
		assertEquals(0, favourites.getCountByNewsId(77));

		// ShareDialog's save toggle
		ThreadCollectDB saved = new ThreadCollectDB(context);
		saved.add(9, "{\"ThreadID\":9}");
		assertTrue(saved.isThreadCollected(9));
		saved.deleteThread(9);
		assertFalse(saved.isThreadCollected(9));
	}

	@Test
	public void openedThreadsAreMarkedRead() throws Exception {
		ThreadHistoryDB read = new ThreadHistoryDB(context);
		read.add(9, "{\"ThreadID\":9}");
		read.add(9, "{\"ThreadID\":9}");
		assertTrue(read.isThreadHistoryed(9));
		assertFalse(read.isThreadHistoryed(10));
	}

	private ThreadDetail_Base video() {
		ThreadDetail_Base video = new ThreadDetail_Base();
		video.setHumorID("77");
		video.setTitle("视频");
		video.setType(11);
		video.setWsType("118");
		return video;
	}
}
