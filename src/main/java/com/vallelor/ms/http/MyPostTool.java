/*
 * post compresses up to three bitmaps with jpeg and passes the byte arrays to send. send builds
 * the whole request body in memory and chooses form or multipart encoding. It then uploads the
 * body with a fixed length and hands the reply stream to read, which decodes it into a string.
 */
package com.vallelor.ms.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

import android.graphics.Bitmap;

/**
 * Blocking POST; run it off the UI thread. Without pictures the fields go as a form
 * (application/x-www-form-urlencoded, UTF-8). With a picture it is multipart/form-data: each field
 * a text part (UTF-8), each picture given a JPEG file part named "pic1", "pic2", "pic3" (by its
 * place in the call; filename picN.jpg). Gives the response body, decoded by its Content-Type
 * charset (UTF-8 when none), or "500" when the server answers with an error or cannot be reached.
 */
public class MyPostTool {

	public String post(String url, List<NameValuePair> params, Bitmap img, Bitmap img1, Bitmap img2) {
		return send(url, params, jpeg(img), jpeg(img1), jpeg(img2));
	}

	/**
	 * Quality 100 keeps full JPEG quality. A null bitmap stays null so send can skip that slot
	 * without renaming the pictures after it.
	 */
	protected static byte[] jpeg(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	protected String send(String url, List<NameValuePair> params, byte[]... pictures) {
		HttpURLConnection conn = null;
		try {
			boolean multipart = false;
			for (byte[] p : pictures) {
				// One non-null picture is enough to switch the whole request to multipart. If all
				// are null, the request is a plain form.
				multipart |= p != null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			String contentType;
			if (multipart) {
				// The current time in milliseconds makes the boundary differ from one request to
				// the next.
				String boundary = "----vallelor" + System.currentTimeMillis();
				contentType = "multipart/form-data; boundary=" + boundary;
				if (params != null) {
					for (NameValuePair p : params) {
						body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
								+ p.getName() + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
								+ value(p) + "\r\n").getBytes("UTF-8"));
					}
				}
				// Part names follow the slot, not the count: with only the second picture given,
				// the single part is named pic2.
				for (int i = 0; i < pictures.length; i++) {
					if (pictures[i] != null) {
						String name = "pic" + (i + 1);
						body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
								+ name + "\"; filename=\"" + name
								+ ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
						body.write(pictures[i]);
						body.write("\r\n".getBytes("UTF-8"));
					}
				}
				// The boundary followed by -- closes the multipart body.
				body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			} else {
				contentType = "application/x-www-form-urlencoded; charset=UTF-8";
				StringBuilder sb = new StringBuilder();
				if (params != null) {
					for (NameValuePair p : params) {
						// & goes only between pairs, so one field gives a=1 and two fields give
						// a=1&b=2.
						if (sb.length() > 0) {
							sb.append('&');
						}
						// URLEncoder turns a space into + and writes non-ASCII as UTF-8 percent
						// bytes; 中 becomes %E4%B8%AD.
						sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
								.append(URLEncoder.encode(value(p), "UTF-8"));
					}
				}
				body.write(sb.toString().getBytes("UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting may take up to 15 s and each read up to 30 s. A timeout is an IOException
			// and yields "500".
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			// Possible because the body is already complete in memory. The request then carries a
			// Content-Length instead of chunked encoding.
			conn.setFixedLengthStreamingMode(body.size());
			OutputStream os = conn.getOutputStream();
			body.writeTo(os);
			// The upload must be finished before getResponseCode reads the status.
			os.close();
			// Any status outside 200–299, such as 302 or 404, returns "500" without reading the
			// body.
			if (conn.getResponseCode() / 100 != 2) {
				return "500";
			}
			return read(conn.getInputStream(), conn.getContentType());
		} catch (IOException e) {
			e.printStackTrace();
			return "500";
		} finally {
			// Runs on every path, including the early returns and the catch.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String value(NameValuePair p) {
		// A null value is sent as an empty field, not as the text null.
		return p.getValue() == null ? "" : p.getValue();
	}

	private static String read(InputStream in, String contentType) throws IOException {
		String charset = "UTF-8";
		// Takes the text after charset= up to the next semicolon; text/html; charset=GBK; x=1
		// gives GBK.
		if (contentType != null && contentType.toLowerCase().contains("charset=")) {
			charset = contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8)
					.split(";")[0].trim();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		// An unknown charset name makes toString throw UnsupportedEncodingException, which send
		// turns into "500".
		return out.toString(charset);
	}
}
