/*
 * Binds each CommentListEntity to a list_item_text row of author, body, and a line with the date
 * and comment count.
 */
package com.vallelor.ms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.model.CommentEntity.CommentListEntity;

import java.util.List;

/**
 * 评论列表（第一行是被评论的回复）：作者、内容、时间和评论数。
 * 使用传入的列表本身，调用者追加后notifyDataSetChanged。
 */
public class CommentListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * This is the constructor's list object itself. It is never copied or replaced.
	 */
	private List<CommentListEntity> list;

	public CommentListAdapter(Context context, List<CommentListEntity> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row IDs are positions, so they shift when rows are inserted above.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_text, null);
		}
		// A recycled row has all three texts overwritten. For a count of 5, the time line reads
		// the date, two spaces, then 评论5.
		CommentListEntity item = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_item_title)).setText(item.getPostAuthor());
		((TextView) convertView.findViewById(R.id.tv_item_info)).setText(item.getBody());
		((TextView) convertView.findViewById(R.id.tv_item_time)).setText(item.getPostDate() + "  评论" + item.getCommentNum());
		return convertView;
	}
}
