/*
 * Stores a user through UserManager and reads it back, checking which fields survive, that
 * cancelling removes it, and that a user with an empty or null token is not returned.
 */
package com.vallelor.ms.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.vallelor.ms.model.userEntity.User;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
	private UserManager um;

	@Before
	public void setUp() {
		// A manager obtained through a newly created activity before each test.
		um = UserManager.getUserManager(Robolectric.buildActivity(Activity.class).create().get());
	}

	/**
	 * Builds a user with every field set and only the token varying, so the tests can see which
	 * fields come back.
	 */
	private User user(String token) {
		User u = new User();
		u.setUserName("张三");
		u.setUsertoken(token);
		u.setUserID("9");
		u.setGold("30");
		u.setUserType("1");
		u.setLoginType("1");
		u.setPassword("pw123");
		return u;
	}

	@Test
	public void storedUserComesBackUntilCancelled() {
		um.storeUser(user("t1"));
		User u = um.getUser();
		assertEquals("t1", u.getUsertoken());
		assertEquals("张三", u.getUserName());
		assertEquals("9", u.getUserID());
		assertEquals("30", u.getGold());
		assertEquals("1", u.getUserType());
		assertEquals("1", u.getLoginType());
		assertEquals("", u.getPassword());// the password is not kept on the device

		um.cancelUser();
		assertNull(um.getUser());
	}

	@Test
	public void noTokenNoUser() {
		assertNull(um.getUser());
		um.storeUser(user(""));
		assertNull(um.getUser());
		// A null token is treated like an empty one.
		um.storeUser(user(null));
		assertNull(um.getUser());
	}
}
