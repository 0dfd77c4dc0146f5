/*
 * Second guide page: it inflates the lead2 layout and binds four text images and a phone image.
 * onResume starts nothing; the animations run only when startLeadTextAnim or startLeadPhoneAnim is
 * called. Both need onCreateView to have run first, because they use the views it binds.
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
 * 引导页面二
 * 
 */
public class LeadFragment2 extends Fragment {

	private ImageView imageView1, imageView2, imageView3, imageView4,
			leadPhone2;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.lead2, container, false);

		imageView1 = (ImageView) rootView.findViewById(R.id.lead2_text1);
		imageView2 = (ImageView) rootView.findViewById(R.id.lead2_text2);
		imageView3 = (ImageView) rootView.findViewById(R.id.lead2_text3);
		imageView4 = (ImageView) rootView.findViewById(R.id.lead2_text4);
		leadPhone2 = (ImageView) rootView.findViewById(R.id.lead2_phone);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 文字动画
	 */
	public void startLeadTextAnim() {
		// Each of the four text images gets its own animation resource, and all four are started
		// one after another in the same call, so any staggering between them comes from the
		// resources.
		Animation text1Anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.lead2_text1);
		imageView1.startAnimation(text1Anim);

		Animation text2Anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.lead2_text2);
		imageView2.startAnimation(text2Anim);

		Animation text3Anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.lead2_text3);
		imageView3.startAnimation(text3Anim);

		Animation text4Anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.lead2_text4);
		imageView4.startAnimation(text4Anim);
	}

	/**
	 * 手机动画
	 */
	public void startLeadPhoneAnim() {
		Animation phoneAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.lead2_phone);
		leadPhone2.startAnimation(phoneAnim);
	}
}
