/*
 * Checks how ApiConfig.GetURL appends name and value pairs to a base URL.
 */
package com.vallelor.ms.api;

import static org.junit.Assert.assertEquals;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiConfigTest {

	@Test
	public void getUrlEncodesValuesAsUtf8WithSpacesAsPercent20() throws Exception {
		// Values are UTF-8 percent-encoded, a space becomes %20 and a plus %2B, and the trailing
		// name odd, having no value, adds nothing.
		assertEquals(ApiConfig.URL_LAWER_LIST + "areaID=8&city=%E5%8C%97%E4%BA%AC%20%E5%B8%82&q=a%2Bb",
				ApiConfig.GetURL(ApiConfig.URL_LAWER_LIST, "areaID", "8", "city", "北京 市", "q", "a+b", "odd"));
		// A value the caller already encoded as GB2312 (MyProfitBindActivity) is encoded once more.
		assertEquals(ApiConfig.URL_BIND_ACCOUNT_BIND + "CardName=%25D5%25C5%25C8%25FD",
				ApiConfig.GetURL(ApiConfig.URL_BIND_ACCOUNT_BIND, "CardName", URLEncoder.encode("张三", "GB2312")));
	}
}
