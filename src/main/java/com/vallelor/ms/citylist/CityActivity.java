/*
 * A two-level picker over the city table of the local fayi.db. It first lists top-level areas, and
 * picking one lists its children. Picking a child, or a top-level area with no children, returns
 * that name as CityName with RESULT_OK. names and ids hold the rows on screen in parallel, and
 * isProvince records which level is shown.
 */
package com.vallelor.ms.citylist;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.assistant.AppManager;
import com.vallelor.ms.commontools.Constants;
import com.vallelor.ms.commontools.DataBaseHelper;
import com.vallelor.ms.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：先选省份，再选城市；以 CityName 返回所选城市
 */
public class CityActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "CityActivity";
	private TextView title, back;
	private ListView lv_city;
	private SQLiteDatabase db;
	private List<String> names = new ArrayList<String>();
	private List<Integer> ids = new ArrayList<Integer>();
	/** true while the provinces are shown */
	private boolean isProvince = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		AppManager.getAppManager().addActivity(this);
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		lv_city = (ListView) findViewById(R.id.lv_city);
		lv_city.setOnItemClickListener(this);
		// One database handle serves every query on this screen.
		db = new DataBaseHelper(this, "fayi.db", null, Constants.DataVersion).getReadableDatabase();
		showProvinces();
	}

	private void showProvinces() {
		isProvince = true;
		title.setText("选择省份");
		// AreaParentId 0 marks the top level; rows are ordered by the text column.
		fill(db.rawQuery("select AreaID,AreaName from city where AreaParentId=0 order by text", null));
	}

	private void fill(Cursor c) {
		// Both lists are cleared and refilled in cursor order, so index i of names and ids always
		// describes the same row. The cursor is then closed, and a new adapter is set over names.
		names.clear();
		ids.clear();
		while (c.moveToNext()) {
			ids.add(c.getInt(c.getColumnIndex("AreaID")));
			names.add(c.getString(c.getColumnIndex("AreaName")));
		}
		c.close();
		lv_city.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = names.get(position);
		if (isProvince) {
			// Children are looked up by the clicked row's AreaID.
			Cursor c = db.rawQuery("select AreaID,AreaName from city where AreaParentId=? order by text",
					new String[] { String.valueOf(ids.get(position)) });
			// 直辖市没有下级城市，直接返回
			if (c.getCount() > 0) {
				isProvince = false;
				title.setText(name);
				// fill takes over this cursor and closes it.
				fill(c);
				return;
			}
			// With no children, the empty cursor is closed here and the top-level area's own name
			// is returned below.
			c.close();
		}
		Intent data = new Intent();
		data.putExtra("CityName", name);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			// At city level, Back returns to the province list instead of leaving the screen.
			if (isProvince) {
				finish();
			} else {
				showProvinces();
			}
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
