/*
 * Builds the tools tab from the tools activity layout, hides its back control and routes each tool
 * tap. Most taps open a screen directly, and several open SearchWSActivity with a type code. The
 * 法律资讯 tap goes to a listener set by the host, and the court-notice entry first checks for a
 * logged-in user.
 */
package com.vallelor.ms.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallelor.ms.R;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.calculator.LawSuitActivity;
import com.vallelor.ms.calculator.PersonTax;
import com.vallelor.ms.commontools.FindLayerListActivity;
import com.vallelor.ms.ui.AJJDListActivity;
import com.vallelor.ms.ui.ApplyGGActivity;
import com.vallelor.ms.ui.SearchWSActivity;
import com.vallelor.ms.ui.SearchZxxxActivity;
import com.vallelor.ms.ui.UserLoginActivity;
import com.vallelor.ms.ui.base.BaseFragment;

/**
 * 常用工具（主界面的工具页）：与CommonToolsActivity相同的入口，法律资讯交给所在的主界面处理。
 */
public class CommonToolsFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "CommonToolsFragment";

	/**
	 * Stays null until the host calls setOnFuwuClickedListener; until then the 法律资讯 tap does
	 * nothing.
	 */
	private OnFuwuClicked mOnFuwuClicked;

	/** 点击“法律资讯”时回调 */
	public interface OnFuwuClicked {
		void onFalvzixunClicked();
	}

	public void setOnFuwuClickedListener(OnFuwuClicked onFuwuClicked) {
		mOnFuwuClicked = onFuwuClicked;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_commontools, container, false);
		((TextView) rootView.findViewById(R.id.title)).setText("常用工具");
		// The shared layout's back control is hidden on this tab.
		rootView.findViewById(R.id.back).setVisibility(View.GONE);
		// Every id here must exist in the layout, or findViewById returns null and setting the
		// listener throws.
		int[] ids = { R.id.tv_cpws, R.id.tv_fgdq, R.id.tv_wsmb, R.id.tv_flzx, R.id.tv_gsjs, R.id.tv_ssfjs, R.id.tv_lscx,
				R.id.tv_fygg, R.id.tv_ajjd, R.id.tv_sszn, R.id.tv_jdal, R.id.tv_zdal, R.id.tv_zxxx };
		for (int id : ids) {
			rootView.findViewById(id).setOnClickListener(this);
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The strings passed to go2SearchWSActivity are type codes for the same search screen: 3,
		// 9, 10, 2, 4 and 5.
		if (id == R.id.tv_cpws) {
			// 裁判文书
			go2SearchWSActivity("3");
		} else if (id == R.id.tv_fgdq) {
			go2SearchWSActivity("9");
		} else if (id == R.id.tv_wsmb) {
			// 法律文书模版
			go2SearchWSActivity("10");
		} else if (id == R.id.tv_flzx) {
			// 法律资讯
			if (mOnFuwuClicked != null) {
				mOnFuwuClicked.onFalvzixunClicked();
			}
		} else if (id == R.id.tv_gsjs) {
			// 个人所得税计算
			startActivity(new Intent(mActivity, PersonTax.class));
		} else if (id == R.id.tv_ssfjs) {
			// 诉讼费计算
			startActivity(new Intent(mActivity, LawSuitActivity.class));
		} else if (id == R.id.tv_lscx) {
			// 律师查询
			startActivity(new Intent(mActivity, FindLayerListActivity.class));
		} else if (id == R.id.tv_fygg) {
			// 法院公告：先登录
			if (UserManager.getUserManager(mActivity).getUser() == null) {
				startActivity(new Intent(mActivity, UserLoginActivity.class));
			} else {
				startActivity(new Intent(mActivity, ApplyGGActivity.class));
			}
		} else if (id == R.id.tv_ajjd) {
			// 案件进度
			startActivity(new Intent(mActivity, AJJDListActivity.class));
		} else if (id == R.id.tv_sszn) {
			// 诉讼指南
			go2SearchWSActivity("2");
		} else if (id == R.id.tv_jdal) {
			// 经典案例
			go2SearchWSActivity("4");
		} else if (id == R.id.tv_zdal) {
			// 指导案例
			go2SearchWSActivity("5");
		} else if (id == R.id.tv_zxxx) {
			// 执行信息
			startActivity(new Intent(mActivity, SearchZxxxActivity.class));
		}
	}

	private void go2SearchWSActivity(String type) {
		Intent intent = new Intent(mActivity, SearchWSActivity.class);
		// The code travels as a String extra named type.
		intent.putExtra("type", type);
		startActivity(intent);
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
}
