/*
 * Adds a pull-to-refresh header and a tap-or-pull load-more footer to a ListView. onTouchEvent
 * tracks the vertical drag from the down point. Pulling down more than PULL_DELTA with the first
 * row visible starts a refresh on release, and pushing up more than PULL_DELTA with the last row
 * visible starts a load. Each start sets a busy flag, shows a progress text and calls the
 * listener; the owner calls stopRefresh or stopLoadMore when its data arrives.
 */
package com.vallelor.ms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallelor.ms.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 第0行是刷新头，最后一行是“查看更多”；数据行从position 1开始。
 */
public class XListView extends ListView {

	/** 拉动超过这个距离（像素）才刷新或加载 */
	private final static int PULL_DELTA = 50;

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no gesture is being tracked; it is reset on release or cancel.
	 */
	private float mDownY = -1;

	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	/**
	 * Protected so MyListView can add it back after removeFooter.
	 */
	protected View mFooterView;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Added as a non-selectable header, it occupies position 0 ahead of the data rows.
		addHeaderView(header, null, false);

		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		// Load-more starts disabled, with its hint hidden until the owner enables it.
		setPullLoadEnable(false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mHeaderContent.setVisibility(View.GONE);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Toggling also clears any load in progress and resets the hint text.
		mPullLoading = false;
		mFooterHint.setText("查看更多");
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderContent.setVisibility(View.GONE);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/** 没有更多数据时去掉“查看更多”这一行 */
	public void removeFooter(boolean remove) {
		if (remove) {
			removeFooterView(mFooterView);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderHint.setText("正在刷新...");
		mHeaderContent.setVisibility(View.VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Ignored while disabled or already loading, so a tap and a pull cannot start two loads.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Also records a start point when no DOWN was seen, such as after a reset, so deltaY is
		// measured from the first event received.
		if (mDownY == -1 || ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getRawY();
		}
		float deltaY = ev.getRawY() - mDownY;
		boolean atTop = getFirstVisiblePosition() == 0;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// 在顶部下拉时露出刷新头，拉够距离后松开即刷新
			if (atTop && deltaY > 0 && mEnablePullRefresh && !mPullRefreshing) {
				// A 60 px drag shows the release hint; a 30 px drag shows the pull hint.
				mHeaderHint.setText(deltaY > PULL_DELTA ? "松开刷新数据" : "下拉刷新");
				mHeaderContent.setVisibility(View.VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			// deltaY was taken before the reset above, so the release still sees the full drag.
			if (mEnablePullRefresh && !mPullRefreshing) {
				if (atTop && deltaY > PULL_DELTA) {
					startRefresh();
				} else {
					mHeaderContent.setVisibility(View.GONE);
				}
			}
			// While attached, the footer is the last position; pushing up by more than 50 px, e.g.
			// deltaY -60, asks for more.
			if (getLastVisiblePosition() == getCount() - 1 && deltaY < -PULL_DELTA) {
				startLoadMore();
			}
			break;
		}
		// The event always reaches ListView, so normal scrolling continues during a pull.
		return super.onTouchEvent(ev);
	}

	/** 下拉刷新、上拉加载的回调 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
