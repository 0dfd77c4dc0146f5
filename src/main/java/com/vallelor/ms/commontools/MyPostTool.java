package com.vallelor.ms.commontools;

import java.util.List;

import org.apache.http.NameValuePair;

import android.graphics.Bitmap;

/**
 * Blocking POST of form fields and up to two pictures (multipart parts "pic1", "pic2"; see
 * com.vallelor.ms.http.MyPostTool). Gives the response body, or "500" on a server error.
 */
public class MyPostTool extends com.vallelor.ms.http.MyPostTool {

	/**
	 * Form fields only, no pictures.
	 */
	public String post(String url, List<NameValuePair> params) {
		return send(url, params);
	}

	public String post(String url, List<NameValuePair> params, Bitmap img, Bitmap img1) {
		// Each picture is converted by the parent's jpeg before sending.
		return send(url, params, jpeg(img), jpeg(img1));
	}

	/**
	 * Already encoded bytes go to send unchanged.
	 */
	public String postByte(String url, List<NameValuePair> params, byte[] data, byte[] data1) {
		return send(url, params, data, data1);
	}
}
