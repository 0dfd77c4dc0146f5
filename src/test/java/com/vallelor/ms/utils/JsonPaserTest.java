/*
 * Checks JsonPaser's mapping of JSON text onto model classes: getObjectDatas fills one instance
 * and getArrayDatas fills an ArrayList. Nested objects and arrays land in String fields as JSON
 * text, so the search and comment screens parse in stages, and numbers arrive as strings; for
 * example, pageindex 2 reads back as "2". Keys match fields in their exact case. Bad input gives
 * an empty ArrayList for lists and null for single objects.
 */
package com.vallelor.ms.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.vallelor.ms.model.CommentEntity.CommentListEntity;
import com.vallelor.ms.model.CommentEntity.CommentListRetEntity;
import com.vallelor.ms.model.LawerListEntity;
import com.vallelor.ms.model.searchEntity.SearchInfoEntity;
import com.vallelor.ms.model.searchEntity.SearchPartsEntity;
import com.vallelor.ms.model.searchEntity.SearchRetEntity;
import com.vallelor.ms.model.userEntity.User;

public class JsonPaserTest {

	/** The search screens parse parts, then thread_infos, each out of a String field. */
	@Test
	public void nestedObjectAndArrayAreKeptAsTextAndParseAgain() {
		String reply = "{\"ret\":0,\"parts\":{\"pageindex\":2,\"thread_infos\":"
				+ "[{\"threadid\":123,\"title\":\"离婚\",\"pubDate\":\"2015-01-01\"}]}}";
		SearchRetEntity sre = JsonPaser.getObjectDatas(SearchRetEntity.class, reply);
		assertEquals("0", sre.getRet());
		// Second stage: parts, held as text, is parsed into its own entity, and thread_infos in
		// turn as a list.
		SearchPartsEntity spe = JsonPaser.getObjectDatas(SearchPartsEntity.class, sre.getParts());
		assertEquals("2", spe.getPageindex());
		List<SearchInfoEntity> list = JsonPaser.getArrayDatas(SearchInfoEntity.class, spe.getThread_infos());
		assertEquals(1, list.size());
		// threadid arrives as the number 123 and is converted back with Integer.valueOf to
		// compare.
		assertEquals(123, Integer.valueOf(list.get(0).getThreadid()).intValue());
		assertEquals("离婚", list.get(0).getTitle());

		CommentListRetEntity clre = JsonPaser.getObjectDatas(CommentListRetEntity.class,
				"{\"ret\":\"0\",\"PageIndex\":\"1\",\"content\":[{\"PostID\":\"7\",\"Body\":\"好\"}]}");
		List<CommentListEntity> comments = JsonPaser.getArrayDatas(CommentListEntity.class, clre.getContent());
		assertEquals("7", comments.get(0).getPostID());
		assertEquals("好", comments.get(0).getBody());
	}

	/** Fields take the keys exactly as named, mixed case included. */
	@Test
	public void objectAndArrayGiveTheTypesAsked() {
		User user = JsonPaser.getObjectDatas(User.class,
				"{\"ret\":0,\"usertoken\":\"t1\",\"userID\":\"9\",\"gold\":\"30\"}");
		assertEquals("t1", user.getUsertoken());
		assertEquals("9", user.getUserID());
		List<LawerListEntity> lawyers = JsonPaser.getArrayDatas(LawerListEntity.class,
				"[{\"realName\":\"张三\",\"Telephone\":\"13800000000\",\"MAP\":\"39.9-116.4_x\"}]");
		assertTrue(lawyers instanceof ArrayList);
		assertEquals("张三", lawyers.get(0).getRealName());
		assertEquals("13800000000", lawyers.get(0).getTelephone());
		assertEquals("39.9-116.4_x", lawyers.get(0).getMAP());
	}

	@Test
	public void badInputGivesEmptyListOrNull() {
		// Includes an object where an array is expected and a truncated array; each gives an empty
		// list, never null.
		for (String bad : new String[] { null, "", "not json", "{\"a\":1}", "[1," }) {
			List<LawerListEntity> list = JsonPaser.getArrayDatas(LawerListEntity.class, bad);
			assertTrue(list instanceof ArrayList);
			assertTrue(list.isEmpty());
		}
		// An array where an object is expected, and broken JSON, both give null.
		assertNull(JsonPaser.getObjectDatas(User.class, "[1,2]"));
		assertNull(JsonPaser.getObjectDatas(User.class, "{bad"));
	}
}
