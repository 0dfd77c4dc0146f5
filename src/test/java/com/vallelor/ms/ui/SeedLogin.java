package com.vallelor.ms.ui;

import android.app.Activity;

import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.utils.JsonPaser;

/** Test helper: stores a seed user of the server (seed.json) as logged in, through the app's UserManager. */
public final class SeedLogin {

	private SeedLogin() {
	}

	/** id: 1 zhangsan (member), 2 lisi (member), 3 wanglawyer (lawyer), 4 zhaojudge (judge rejected). */
	public static void as(Activity activity, int id) {
		// Each array is indexed by id - 1, so ids outside 1..5 throw
		// ArrayIndexOutOfBoundsException.
		String[] names = { "zhangsan", "lisi", "wanglawyer", "zhaojudge", "chenlawyer" };
		String[] types = { "0", "0", "1", "0", "1" };
		String[] golds = { "100", "20", "300", "0", "0" };
		User u = new User();
		u.setUserID(String.valueOf(id));
		u.setUserName(names[id - 1]);
		u.setUsertoken("tk-" + names[id - 1]);
		u.setUserType(types[id - 1]);
		u.setGold(golds[id - 1]);
		// The phone ends in the id, e.g. id 3 gives "13800000003", which the user centre test
		// expects.
		u.setTelephone("1380000000" + id);
		u.setPassword("123456");
		u.setLoginType("1");
		UserManager.getUserManager(activity).storeUser(u);
	}

	/** A new user registered straight at the server (password 123456); phone and name are unique. */
	public static User fresh() throws Exception {
		// n stays below 10^8, so "136%08d" gives an 11-digit phone, e.g. n = 1234 gives
		// "13600001234".
		long n = System.nanoTime() % 100000000L;
		java.io.InputStream in = new java.net.URL(ApiConfig.URL_USER_REGISTER_REQUEST + "?UserName=u" + n
				+ "&Password=123456&telnumber=" + String.format("136%08d", n) + "&email=&loginType=1").openStream();
		// The "\\A" delimiter makes Scanner return the whole answer as one token.
		User u = JsonPaser.getObjectDatas(User.class, new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next());
		in.close();
		u.setPassword("123456");
		u.setLoginType("1");
		return u;
	}
}
