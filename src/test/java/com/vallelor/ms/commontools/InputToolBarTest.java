package com.vallelor.ms.commontools;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.LinearLayout;

import com.vallelor.ms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.function.Supplier;

/** 发布咨询的图片：点图片位去相册选图，选中的图进getPhotoBitmap，另一位不变 */
@RunWith(RobolectricTestRunner.class)
public class InputToolBarTest {

	@Test
	public void pickedPictureFillsItsOwnSlot() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout holder = new LinearLayout(activity);
		InputToolBar bar = new InputToolBar(activity, holder, 2);

		holder.findViewById(R.id.iv_toolbar_photo1).performClick();
		int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] bytes = png.toByteArray();
		Uri uri = Uri.parse("content://media/external/images/media/1");
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, new Supplier<InputStream>() {
			@Override
			public InputStream get() {
				return new ByteArrayInputStream(bytes);
			}
		});

		bar.getBitmapFile(requestCode + 50, Activity.RESULT_OK, new Intent().setData(uri));
		assertNull(bar.getPhotoBitmap());
		bar.getBitmapFile(requestCode, Activity.RESULT_OK, new Intent().setData(uri));
		assertNotNull(bar.getPhotoBitmap());
		assertNull(bar.getPhoto2Bitmap());
	}
}
