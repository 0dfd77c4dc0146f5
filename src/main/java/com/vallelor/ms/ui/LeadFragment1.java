/*
 * First guide page: it inflates the lead1 layout, binds a phone image and a text image, and plays
 * an animation on each the first time the fragment resumes.
 */
package com.vallelor.ms.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.vallelor.ms.R;

/**
 * 引导页面一
 * 
 */
public class LeadFragment1 extends Fragment {
	private View rootView;
	private ImageView phoneView, textView;
	private boolean isFirstIn = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.lead1, container, false);
		phoneView = (ImageView) rootView.findViewById(R.id.lead1_phone);
		textView = (ImageView) rootView.findViewById(R.id.lead1_text);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared after the first run, so returning to this fragment instance does not
		// replay the animations.
		if (isFirstIn) {
			doTextAnimation();
			doPhoneAnimation();
			isFirstIn = false;
		}

	}

	/**
	 * 执行文字动画
	 */
	public void doTextAnimation() {
		Animation textAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.lead1_text);
		textView.startAnimation(textAnim);
	}
	/**
	 * 执行图片动画
	 */
	public void doPhoneAnimation() {
		Animation phoneAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.lead1_phone);
		phoneView.startAnimation(phoneAnim);
	}

}
