/*
 * A started service that rebuilds the city table of fayi.db from a bundled asset on its own
 * thread, then stops itself for that start id. The delete and all the inserts share one
 * transaction, so an IOException partway through rolls everything back and the old rows stay.
 */
package com.vallelor.ms.commontools;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 更新城市数据：清空city表，再从assets/city.txt（每行 AreaID,AreaName,AreaParentID,拼音）写入
 */
public class UpdateCityService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread() {
			public void run() {
				updateCity();
				// stopSelf(startId) stops the service only if no later start request has arrived
				// since.
				stopSelf(startId);
			}
		}.start();
		// If the process is killed, the service is not restarted and the update waits for the next
		// start.
		return START_NOT_STICKY;
	}

	private void updateCity() {
		SQLiteDatabase db = new DataBaseHelper(this, "fayi.db", null, Constants.DataVersion)
				.getWritableDatabase();
		db.beginTransaction();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("city.txt"), "UTF-8"));
			db.delete("city", null, null);
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line must split into exactly four comma-separated values, one for each
				// placeholder.
				db.execSQL("insert into city(AreaID,AreaName,AreaParentID,text) values(?,?,?,?)",
						line.split(","));
			}
			reader.close();
			// Without this call, endTransaction rolls back the delete and the inserts.
			db.setTransactionSuccessful();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}
