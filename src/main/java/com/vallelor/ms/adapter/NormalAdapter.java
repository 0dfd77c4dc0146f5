/*
 * Base for list adapters that keep rows in their own ArrayList. It supplies the count, the item,
 * and the position as ID, plus append and clear methods that refresh at once.
 */
package com.vallelor.ms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter基类：items保存数据，子类实现getView。
 */
public abstract class NormalAdapter<T> extends BaseAdapter {

	protected LayoutInflater inflater;
	protected ArrayList<T> items = new ArrayList<T>();

	public NormalAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/** 复制传入的数据（调用者之后会清空自己的列表）并刷新 */
	public void AddItems(List<T> list) {
		items.addAll(list);
		notifyDataSetChanged();
	}

	public void ClearData() {
		items.clear();
		notifyDataSetChanged();
	}

	public ArrayList<T> getArray() {
		// Returns the live list, not a copy. Changes made through it are not shown until someone
		// calls notifyDataSetChanged.
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
