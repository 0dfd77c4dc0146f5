/*
 * Checks the city table that UpdateCityService fills and the splash's decision to start that
 * service. Each check builds a splash and looks for the service among the started services. That
 * happens while the table is short of its expected row count or lacks the 西双版纳 row, and rerunning
 * the service restores the full table. A second test checks the province and city ids and the
 * parent links after one run.
 */
package com.vallelor.ms.commontools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vallelor.ms.StartLogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** 城市表：UpdateCityService从assets写入，启动页的两个检查决定是否启动它 */
@RunWith(RobolectricTestRunner.class)
public class CityDataTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void splashStartsCityUpdateUntilTableIsFullWithXishuangbanna() throws Exception {
		assertTrue("empty table", splashStartsCityUpdate());
		runCityService();
		assertFalse("full table", splashStartsCityUpdate());

		// dataNum rows but no 西双版纳: updated again, the row comes back
		db().execSQL("update city set AreaName=? where AreaName=?", new Object[] { "版纳", "西双版纳" });
		assertTrue("no 西双版纳", splashStartsCityUpdate());
		runCityService();
		// The rerun leaves exactly Constants.dataNum rows and one 西双版纳 row, so the renamed row did
		// not remain beside a new one.
		assertEquals(Constants.dataNum, count("select * from city", null));
		assertEquals(1, count("select * from city where AreaName=?", new String[] { "西双版纳" }));
	}

	@Test
	public void provincesHaveConsultListIdsAndCitiesIdsFrom34() throws Exception {
		runCityService();
		// FalvZixunListFragment.groupIds without 全国 (0)
		Set<Integer> provinces = new HashSet<Integer>(Arrays.asList(24, 3218, 8, 2, 26, 19, 10, 32, 29, 4, 13,
				22, 31, 30, 3, 12, 16, 20, 14, 15, 1, 9, 23, 21, 28, 33, 27, 11, 17, 7, 18, 6, 5, 25));
		Set<Integer> ids = new HashSet<Integer>();
		Cursor c = db().rawQuery("select AreaID from city where AreaParentId=0", null);
		while (c.moveToNext()) {
			ids.add(c.getInt(0));
		}
		assertEquals(provinces, ids);
		// No city uses an id below 34.
		assertEquals(0, count("select * from city where AreaParentId<>0 and AreaID<34", null));
		// Every city's parent is one of the provinces.
		assertEquals(0, count("select * from city where AreaParentId<>0 and AreaParentId not in (select AreaID from city where AreaParentId=0)", null));
		Cursor banna = db().rawQuery("select * from city where AreaName=?", new String[] { "西双版纳" });
		banna.moveToFirst();
		assertEquals(5, banna.getInt(banna.getColumnIndex("AreaParentID")));// 云南
	}

	private boolean splashStartsCityUpdate() {
		// Cleared first so a service started by an earlier splash is not counted.
		shadowOf(app).clearStartedServices();
		Robolectric.buildActivity(StartLogoActivity.class).create();
		for (Intent intent : shadowOf(app).getAllStartedServices()) {
			if (UpdateCityService.class.getName().equals(intent.getComponent().getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts the service and waits up to 500 rounds of 20 ms, ten seconds, for it to stop itself;
	 * it returns after that even if it has not.
	 */
	static void runCityService() throws InterruptedException {
		UpdateCityService service = Robolectric.buildService(UpdateCityService.class).create()
				.startCommand(0, 1).get();
		for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
			Thread.sleep(20);
		}
	}

	private SQLiteDatabase db() {
		// Opens the app's database file by name at the current version; each call builds a new
		// helper.
		return new DataBaseHelper(app, "fayi.db", null, Constants.DataVersion).getWritableDatabase();
	}

	private int count(String sql, String[] args) {
		// The number of rows the query returns.
		return db().rawQuery(sql, args).getCount();
	}
}
