package com.vallelor.ms;

import android.app.Activity;

import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.commontools.MyHttpTool;
import com.vallelor.ms.model.userEntity.User;

import org.json.JSONObject;

import stubserver.StubServer;

/** Test helper of the consultation tests: a fresh user registered on the server, logged in on the device. */
public final class ConsultUsers {

	private ConsultUsers() {
	}

	/** Registers a new user (no phone consultation yet, so the trial applies) with the given gold, and stores it. */
	public static User fresh(Activity a, int gold) throws Exception {
		// The remainder has at most 8 digits and is zero-padded to 8. For example, 12345 gives
		// 13900012345. Two calls with the same remainder would register the same name and phone.
		long n = System.nanoTime() % 100000000L;
		String phone = "139" + String.format("%08d", n);
		JSONObject o = new JSONObject(new MyHttpTool().get(ApiConfig.URL_USER_REGISTER_REQUEST + "?UserName=u"
				+ n + "&Password=123456&telnumber=" + phone));
		User u = new User();
		u.setUserID(o.getString("userID"));
		u.setUserName(o.getString("userName"));
		u.setUsertoken(o.getString("usertoken"));
		u.setTelephone(phone);
		u.setUserType("0");
		u.setGold(String.valueOf(gold));
		// Registering does not set gold, so the server is given it directly.
		StubServer.setGold(u.getUserID(), gold);
		UserManager.getUserManager(a).storeUser(u);
		return u;
	}

	/** The user's gold as the server holds it (checkusergold). */
	public static int gold(User u) {
		// The answer is trimmed before parsing. A non-numeric answer throws NumberFormatException.
		return Integer.parseInt(new MyHttpTool().get(ApiConfig.BBS_POST_GETLEFTMONEY + u.getUsertoken()).trim());
	}
}
