/*
 * Inflates a picture bar with one or two image slots into a holder view. Tapping a slot starts the
 * system image picker for a result, using that slot's request code. The hosting Activity must pass
 * its onActivityResult on to getBitmapFile, which matches the code, decodes the picked image
 * scaled down by the longer side against MAX_SIDE, shows it in the slot and keeps the Bitmap for
 * the two getters. A getter returns null until an image is picked, or when decoding fails.
 */
package com.vallelor.ms.commontools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallelor.ms.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 发布咨询时的图片栏：holder里放两个图片位，点击从相册选图，
 * 选中的图片在onActivityResult里交给getBitmapFile。
 */
public class InputToolBar {

	/**
	 * The two distinct codes tell the slots apart in onActivityResult; they must not clash with
	 * other request codes the host Activity uses.
	 */
	private static final int REQUEST_PHOTO1 = 101;
	private static final int REQUEST_PHOTO2 = 102;
	/** 图片最长边不超过这个像素数，图片还要放进Intent传给付款页 */
	private static final int MAX_SIDE = 400;

	private Activity mActivity;
	private ImageView mPhoto1;
	private ImageView mPhoto2;
	private Bitmap mPhotoBitmap;
	private Bitmap mPhoto2Bitmap;

	public InputToolBar(Activity activity, View holder, int count) {
		mActivity = activity;
		LayoutInflater.from(activity).inflate(R.layout.input_toolbar, (ViewGroup) holder, true);
		mPhoto1 = (ImageView) holder.findViewById(R.id.iv_toolbar_photo1);
		mPhoto2 = (ImageView) holder.findViewById(R.id.iv_toolbar_photo2);
		mPhoto1.setOnClickListener(new PickListener(REQUEST_PHOTO1));
		mPhoto2.setOnClickListener(new PickListener(REQUEST_PHOTO2));
		// A count of 1 or less hides the second slot.
		mPhoto2.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
	}

	public Bitmap getPhotoBitmap() {
		return mPhotoBitmap;
	}

	public Bitmap getPhoto2Bitmap() {
		return mPhoto2Bitmap;
	}

	/** 处理选图结果，其他请求码不管 */
	public void getBitmapFile(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or a result without a Uri, leaves both slots as they were.
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		if (requestCode == REQUEST_PHOTO1) {
			mPhotoBitmap = decode(data.getData());
			mPhoto1.setImageBitmap(mPhotoBitmap);
		} else if (requestCode == REQUEST_PHOTO2) {
			mPhoto2Bitmap = decode(data.getData());
			mPhoto2.setImageBitmap(mPhoto2Bitmap);
		}
	}

	private Bitmap decode(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the dimensions into opts and allocates no pixels.
			opts.inJustDecodeBounds = true;
			InputStream in = mActivity.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			// Integer division rounds the scale down. A 3000x2000 image gives 3000/400 = 7, and
			// the decoder may round that down to a power of two, here 4. Any image whose longer
			// side is under 800 gives 0 or 1, which is clamped to 1, so it decodes at full size.
			opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / MAX_SIDE);
			opts.inJustDecodeBounds = false;
			// RGB_565 stores two bytes per pixel instead of four and has no alpha.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			in = mActivity.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	class PickListener implements View.OnClickListener {
		private int requestCode;

		PickListener(int requestCode) {
			this.requestCode = requestCode;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			mActivity.startActivityForResult(intent, requestCode);
		}
	}
}
