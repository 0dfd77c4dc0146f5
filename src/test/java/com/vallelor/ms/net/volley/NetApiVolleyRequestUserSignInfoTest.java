/*
 * Queues two sign-in status requests on the application's Volley queue and waits until both
 * listeners have filled their slots. Any error response fails the test. The known token gets
 * result code 0 and a status map; the unknown token also arrives through the success listener,
 * with code -1 and a login message.
 */
package com.vallelor.ms.net.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vallelor.ms.Device;
import com.vallelor.ms.TieXueAndroidApplication;

/** 签到状态: queued on the application's queue as a caller would, for a known and an unknown token */
@RunWith(RobolectricTestRunner.class)
public class NetApiVolleyRequestUserSignInfoTest {
	/**
	 * Slot 0 holds the known token's result and slot 1 the unknown token's; each stays null until
	 * its response arrives.
	 */
	private final SimpleResult[] got = new SimpleResult[2];

	private void queue(String token, final int slot) {
		TieXueAndroidApplication.getInstance().mQueue.add(new NetApiVolleyRequestUserSignInfo(
				new Response.Listener<SimpleResult>() {
					@Override
					public void onResponse(SimpleResult r) {
						got[slot] = r;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						// Both tokens should yield a SimpleResult even when rejected, so reaching
						// the error listener is itself a failure.
						throw new AssertionError(e);
					}
				}, token));
	}

	@Test
	public void signInStatusOrFailureCode() throws Exception {
		Device.serverUp();
		queue("tk-zhangsan", 0);
		queue("tk-nobody", 1);
		// Both requests are in flight together; this fails if runUntil gives up before both slots
		// are filled.
		assertTrue(Device.runUntil(() -> got[0] != null && got[1] != null));
		assertEquals(0, got[0].getResultCode());
		Map<?, ?> status = (Map<?, ?>) got[0].getObjectContent();
		assertEquals(0, status.get("istodaysign"));// the seed's only sign-in is in 2015
		assertEquals(1, status.get("total"));
		assertEquals(-1, got[1].getResultCode());
		assertEquals("请求数据失败:请先登录", got[1].getMsg());
	}
}
