/*
 * Shows a locally stored history list for one content category and lets the user open or delete
 * its entries. onCreateView reads the category id from the arguments, builds the list and adapter,
 * starts GetContentListTask and attaches the click listeners. The task queries HistoryService off
 * the main thread and hands the result to the adapter when it finishes. A tap opens a detail
 * screen chosen by the item's type. A long press stores the item in contentDelete and shows a
 * dialog whose choices remove that item, or its whole type, from both the database and the
 * adapter.
 */
package com.vallelor.ms.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.vallelor.ms.R;
import com.vallelor.ms.adapter.CollectContentAdapter;
import com.vallelor.ms.assistant.ActivityJumpControl;
import com.vallelor.ms.commontools.FalvZixunDetailActivity;
import com.vallelor.ms.db.HistoryService;
import com.vallelor.ms.model.bbsEntity.BBSListItemEntity;
import com.vallelor.ms.model.bbsEntity.ThreadDetail_Base;
import com.vallelor.ms.ui.ThreadContentActivity;
import com.vallelor.ms.ui.VideoDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ContenthistroyFragment extends BaseFragment {

	private Context mContext;

	private HistoryService historyService;

	private List<ThreadDetail_Base> mListContent;

	private CollectContentAdapter mListAdapter;
	private ListView ptfListView;
	/**
	 * Category read from the arguments; only 11, 12 and 13 load anything, and any other value
	 * leaves the list empty.
	 */
	private int categoryId;
	private RelativeLayout progress;
	/**
	 * Item last long-pressed, kept so the dialog handler knows which row and type to remove; stays
	 * null until the first long press.
	 */
	ThreadDetail_Base contentDelete = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// findview must run before loadData, because the task reads categoryId, historyService and
		// the adapter it sets up; results are applied later on the main thread, after the
		// listeners are attached.
		View view = inflater.inflate(R.layout.listview_layout, null);
		findview(view);
		loadData();
		initview();
		return view;
	}

	private void findview(View view) {

		Bundle data = getArguments();// 获得从activity中传递过来的值
		if (data != null) {
			// With no arguments categoryId stays 0, which matches no branch in GetContentListTask.
			categoryId = data.getInt("id");// 获得传递过来的id值
		}
		mContext = getActivity();
		mListContent = new ArrayList<ThreadDetail_Base>();
		historyService= new HistoryService(mContext);
		ptfListView = (ListView) view.findViewById(R.id.lv_base_listview);
		setEmptyView(ptfListView,"暂无历史记录 ");
		progress = (RelativeLayout) view.findViewById(R.id.loading_layout);
		mListAdapter = new CollectContentAdapter(context);
		ptfListView.setAdapter(mListAdapter);
	}

	
	private void loadData() { 
		 new GetContentListTask().execute();
		
	}
	private void initview() {
		ptfListView.setOnItemClickListener(new OnItemListener());
		ptfListView.setOnItemLongClickListener(new onLongitemListener());
	}

	class OnItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			ThreadDetail_Base content = (ThreadDetail_Base) parent.getItemAtPosition(position);
			
			// Type 11 items whose getWsType equals "118" open the video screen, and other type 11
			// items go through ActivityJumpControl.
			if (content.getType() == 11) {

				if ("118".equals(content.getWsType())) {
					Intent intent = new Intent(getActivity(),
							VideoDetailActivity.class);
					intent.putExtra("thread", content);
					getActivity().startActivity(intent);
				} else {
					ActivityJumpControl.getInstance(getActivity())
							.gotoThreadDetailActivity(content);

				}
			}
			
			if (content.getType() == 12) {// 文书

				Intent intent = new Intent(getActivity(),
						ThreadContentActivity.class);

				intent.putExtra("isid", true);
				// The thread id is passed as an Integer extra for this screen.
				intent.putExtra("threadid", Integer.valueOf(content.getThreadID()));

				intent.putExtra("type", content.getWsType());

				intent.putExtra("fromWhere", "SearchWSResultActivity");

				startActivity(intent);

			}
			
			if (content.getType() == 13) {// 资讯
				
				Intent intent = new Intent(getActivity(), FalvZixunDetailActivity.class);

				// Unlike the type 12 branch, the id and the count are passed as strings here.
				intent.putExtra("postID", String.valueOf(content.getThreadID()));

				intent.putExtra("title", content.getTitle());

				intent.putExtra("author", content.getAuthorName());

				intent.putExtra("date", content.getPubDate());

				intent.putExtra("viewCount", String.valueOf(content.getPostCount()));


				intent.putExtra("isDoc", false);

				// 资讯的ID值为8
				intent.putExtra("aid", 8);
				// fromwhere 字符串标识此activity从别的fragment页面打开的
				intent.putExtra("fromwhere", "ContenthistroyFragment");
				
				startActivity(intent);
			}
			
			
		}

	}
	class onLongitemListener implements AdapterView.OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The pressed item is remembered in the field because the dialog's click handler runs
			// later, outside this callback.
			contentDelete= (ThreadDetail_Base) parent.getItemAtPosition(position);
			showDeleteDialog();		
			// Returning true consumes the long click, so the row's normal click does not open it too.
			return true;
		}
		
	}
	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		  builder.setTitle("提示:");  
		  builder.setItems(new String[] {"删除","全部删除","取消"}, new DialogInterface.OnClickListener() 
		  {  
		  
		      @Override  
		      public void onClick(DialogInterface dialog, int which) 
		      {  
		          // Index 0 deletes one entry and 1 clears the whole type; index 2, the cancel
		          // choice, matches no case, so only the dialog closes.
		          switch(which)
		          {  
		          case 0:
		        	  
		        	  try {
	        			  if(contentDelete!=null){
	        				  // The database row is removed before the adapter row; if the delete
	        				  // throws, the adapter is left unchanged.
	        				  historyService.deleteByContentID(contentDelete.getThreadID());
	        				  mListAdapter.removeById(contentDelete);	
	        			  }
	        			  
	        		  } catch (Exception e) {
	        			  e.printStackTrace();
	        		  }
		        	  
		              break;  
		          case 1:  
		        	  
		        	  try {
		        		  if(contentDelete!=null){
		        			  // Deletes every stored entry with the long-pressed item's type, then
		        			  // empties the adapter.
		        			  historyService.deleteByContentType(contentDelete.getType());
		        			  mListAdapter.removeAllItem();
		        		  }
		        	  } catch (Exception e) {
		        		  e.printStackTrace();
		        	  }
		              break;  
		          }  
		      }  
		  });
		  builder.create().show();
	}

	/**
	 * Returns true only for a non-null list with at least one element; null or empty gives false.
	 */
	public boolean isNOListNull(List<ThreadDetail_Base> listContent) {
		if (listContent != null && listContent.size() > 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public String getFragmentTag() {
		return "ContenthistroyFragment";
	}
	/**
	 * <p>
	 * 类名：GetContentListTask
	 * </p>
	 * 功能：从本地获取历史内容列表，由Adapter来显示
	 */
	class GetContentListTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			try {
				
				// Runs on a background thread; any failure is swallowed, and mListContent keeps
				// its earlier value, the empty list created in findview.
				if (categoryId == 11) {
					// 模拟案件历史记录
					mListContent = historyService.queryByListContentByType(11);
					
				} else if (categoryId == 12) {
					//文书历史记录
					mListContent = historyService.queryByListContentByType(12);
					
				} else if (categoryId == 13) {
					// 资讯历史记录
					mListContent = historyService.queryByListContentByType(13);
					
				}

			} catch (Exception e) {
			}

			return null;

		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the main thread; the loading view is hidden whether or not the query
			// succeeded.
			progress.setVisibility(View.GONE);
			try {
				if (mListContent != null) {
					mListAdapter.setNewsList(mListContent);
					mListAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}

			super.onPostExecute(result);
		}

	}
	
	/**
	 * Copies only the thread id and title into a new BBSListItemEntity; all other fields keep
	 * their defaults.
	 */
	public BBSListItemEntity getThreadDetail_Base_To_BBSListItemEntity(
			ThreadDetail_Base temp) {

		BBSListItemEntity entity = new BBSListItemEntity();
		entity.setThreadID(temp.getThreadID());
		entity.setTitle(temp.getTitle());

		return entity;
	}
}
