/*
 * Inflates the three-button menu into a full-width, content-height PopupWindow and forwards show,
 * dismiss, background and isShowing to it; one click listener from the caller serves all three
 * buttons.
 */
package com.vallelor.ms.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.vallelor.ms.R;

/**
 * 更换头像（或上传证件照）的弹出菜单：拍照、从相册选择、取消，点击交给调用者处理。
 * 包着一个PopupWindow：调用者传入的findViewById(...)只对应这里的showAtLocation(View, ...)。
 */
public class UpdateUserAvatar {

	private PopupWindow mPopupWindow;

	public UpdateUserAvatar(Activity context, View.OnClickListener itemsOnClick) {
		View view = LayoutInflater.from(context).inflate(R.layout.update_user_avatar, null);
		// The caller tells the buttons apart by view id in its shared listener.
		view.findViewById(R.id.capture_pic_bt).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.select_pic_bt).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.close_update_avatar).setOnClickListener(itemsOnClick);
		// The last argument makes the popup focusable, so it takes key events such as Back while
		// shown.
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	public void setBackgroundDrawable(Drawable background) {
		mPopupWindow.setBackgroundDrawable(background);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopupWindow.showAtLocation(parent, gravity, x, y);
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}
}
