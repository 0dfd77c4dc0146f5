package com.vallelor.ms.commontools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking GET of a page as text; "" when it cannot be fetched.
 */
public class MyHttpTool {

	/** The body decoded by its Content-Type charset (UTF-8 when none). */
	public String get(String url) {
		return getString(url, null);
	}

	/** The body decoded as charset. */
	public String getString(String url, String charset) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Blocking: up to 15 s to connect and 30 s per read, so this must not run on the main
			// thread.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Reading the header opens the connection and fetches the response headers before the
			// body is read.
			String type = conn.getContentType();
			if (charset == null) {
				charset = "UTF-8";
				if (type != null && type.toLowerCase().contains("charset=")) {
					// Example: "text/html; charset=GBK" gives "GBK". Anything after a following
					// ";" is dropped.
					charset = type.substring(type.toLowerCase().indexOf("charset=") + 8)
							.split(";")[0].trim();
				}
			}
			// HttpURLConnection throws here on status 400 and above, so error pages come back as
			// "".
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// An unknown charset name throws and also yields "".
			return out.toString(charset);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
