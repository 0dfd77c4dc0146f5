/*
 * Last guide page: it inflates the leadlast layout and offers public methods that animate its text
 * and image. Tapping the enter image stores false under "isFirstIn" in shared preferences, then
 * opens MainActivity and closes the hosting activity.
 */
package com.vallelor.ms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.vallelor.ms.R;
import com.vallelor.ms.utils.SharedPreferencesHelper;

/**
 * 引导页面三
 */
public class LeadFragment3 extends Fragment {
	private View rootView;
	private ImageView leadEnterView;
	private ImageView leadTextView; 
	private ImageView leadImageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.leadlast, container, false);
		
		leadEnterView = (ImageView) rootView.findViewById(R.id.lead_enter);
		leadTextView = (ImageView) rootView.findViewById(R.id.lead3_text);
		leadImageView = (ImageView) rootView.findViewById(R.id.lead3_image);

		leadEnterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SharedPreferencesHelper.getInstance(getActivity()).putBooleanValue("isFirstIn", false);//设置为不是第一次进入
				goHome();
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 执行文本动画
	 */
	public void startTextAnim() {
		// Like the page-two methods, this needs onCreateView to have run, since it uses the view
		// bound there.
		Animation textAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.lead3_text);
		leadTextView.startAnimation(textAnim);
	}

	/**
	 * 执行图片动画
	 */
	public void startImageAnim() {
		Animation imageAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.lead3_image);
		leadImageView.startAnimation(imageAnim);
	}
	
	 /**
     * 进入主页面
     */
	private void goHome(){
		Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        // The host activity is closed so Back from the main page does not return to the guide.
        getActivity().finish();
	}
}
