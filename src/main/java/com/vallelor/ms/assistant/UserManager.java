/*
 * Keeps the signed-in account and a few display settings in shared preferences through one static
 * instance whose owner activity is replaced on every lookup. storeUser and storeRzInfo write two
 * separate groups of keys, getUser reads all of them back into a new User, and cancelUser removes
 * every key of both groups. getUser treats a missing or empty token as signed out and returns
 * null, so storeUser must run before callers can expect a user. The verification-code pair and the
 * word-size, image and night settings use their own literal keys outside these groups.
 */
package com.vallelor.ms.assistant;

import android.app.Activity;

import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.model.userEntity.UserValiCode;
import com.vallelor.ms.utils.SharedPreferencesHelper;

/**
 * user manager
 * **/
public class UserManager {
	/**
	 * Created by the first getUserManager call and kept afterwards; nothing in this class sets it
	 * back to null.
	 */
	private static UserManager mInstance = null;
	/**
	 * Last result of getUser; only getUser and cancelUser assign it, so storeUser leaves it stale
	 * until getUser runs again.
	 */
	protected User mUser = null;
	/**
	 * Context for every SharedPreferencesHelper lookup; each getUserManager call replaces it, so
	 * the most recent caller's activity serves all later calls.
	 */
	protected Activity mOwner = null;

	/**
	 * Preference keys; getUser, the store methods and cancelUser must share the same constant for
	 * a field, or a stored value would never be read back or cleared.
	 */
	public static final String UNAME = "user_name";
	public static final String PWD = "user_pwd";
	public static final String USERTYPE = "user_type";
	public static final String UID = "user_id";
	public static final String UTOKEN = "user_token";
	public static final String UEMAIL = "user_email";
	public static final String UPHONE = "user_phone";
	public static final String UHEAD = "user_head";
	public static final String ADUTINGSTATE = "adutingState";
	public static final String ADUTINGUSERTYPE = "adutingUsertype";
	public static final String REALNAME = "realName";
	public static final String RZNUM = "rzNum";
	public static final String RZPLACE = "rzPlace";
	public static final String RZAREA = "rzArea";
	public static final String GOLD = "user_gold";
	public static final String IMEI = "user_imei";
	public static final String LOGINTPE = "LoginType";

	/**
	 * Private, so instances come only from getUserManager.
	 */
	private UserManager(Activity owner) {
		mOwner = owner;
	}

	/**
	 * Returns the shared instance rebound to the given activity; when two activities call this,
	 * the later one wins for every holder of the instance.
	 */
	public static UserManager getUserManager(Activity owner) {
		if (mInstance == null)
			mInstance = new UserManager(owner);
		else
			mInstance.mOwner = owner;
		return mInstance;
	}
    /**
     * Rebuilds the user from preferences on each call instead of returning the cached field,
     * reading every key with an empty-string default.
     */
    public  User getUser () {
        String name = SharedPreferencesHelper.getInstance(mOwner).getString(UNAME, "");
        String token = SharedPreferencesHelper.getInstance(mOwner).getString(UTOKEN, "");
        String phone = SharedPreferencesHelper.getInstance(mOwner).getString(UPHONE, "");
        String email = SharedPreferencesHelper.getInstance(mOwner).getString(UEMAIL, "");
        String uid = SharedPreferencesHelper.getInstance(mOwner).getString(UID, "");
        String uhead = SharedPreferencesHelper.getInstance(mOwner).getString(UHEAD, "");
        String pwd = SharedPreferencesHelper.getInstance(mOwner).getString(PWD, "");
        String userType = SharedPreferencesHelper.getInstance(mOwner).getString(USERTYPE, "");
        String adutingUserType = SharedPreferencesHelper.getInstance(mOwner).getString(ADUTINGUSERTYPE, "");
        String adutingState = SharedPreferencesHelper.getInstance(mOwner).getString(ADUTINGSTATE, "");

        String realname = SharedPreferencesHelper.getInstance(mOwner).getString(REALNAME, "");
        String rznum = SharedPreferencesHelper.getInstance(mOwner).getString(RZNUM, "");
        String rzplace = SharedPreferencesHelper.getInstance(mOwner).getString(RZPLACE, "");
        String rzarea = SharedPreferencesHelper.getInstance(mOwner).getString(RZAREA, "");
        String gold = SharedPreferencesHelper.getInstance(mOwner).getString(GOLD, "");
        String loginType = SharedPreferencesHelper.getInstance(mOwner).getString(LOGINTPE, "");

        // The token alone decides the signed-in state: with no token the other stored fields are
        // ignored, so a saved name and phone with an empty token still give null.
        if (token == null || ("").equals(token)){
            mUser = null;
        }else{
            mUser = new User();
            mUser.setUserName(name);
            mUser.setUsertoken(token);
            mUser.setTelephone(phone);
            mUser.setEmail(email);
            mUser.setUserID(uid);
            mUser.setFace(uhead);
            mUser.setPassword(pwd);
            mUser.setUserType(userType);
            mUser.setAdutingUserType(adutingUserType);
            mUser.setAdutingState(adutingState);

            // These certification fields are written only by storeRzInfo, so they stay at their
            // defaults until that method has stored them.
            mUser.setRealName(realname);
            mUser.setExecuteBusNum(rznum);
            mUser.setCourtName(rzplace);
            mUser.setAreaName(rzarea);
            mUser.setGold(gold);
            mUser.setLoginType(loginType);
        }
		return mUser;
	}

	/**
	 * Signs out by dropping the cached user and every key of both store groups plus the password
	 * key, after which getUser returns null; the verification code and display settings are left
	 * in place.
	 */
	public void cancelUser() {
		mUser = null;
		SharedPreferencesHelper.getInstance(mOwner).remove(UNAME);
		SharedPreferencesHelper.getInstance(mOwner).remove(UTOKEN);
		SharedPreferencesHelper.getInstance(mOwner).remove(UPHONE);
		SharedPreferencesHelper.getInstance(mOwner).remove(UEMAIL);
		SharedPreferencesHelper.getInstance(mOwner).remove(UID);
		SharedPreferencesHelper.getInstance(mOwner).remove(UHEAD);
		SharedPreferencesHelper.getInstance(mOwner).remove(PWD);
		SharedPreferencesHelper.getInstance(mOwner).remove(GOLD);
		SharedPreferencesHelper.getInstance(mOwner).remove(USERTYPE);
		SharedPreferencesHelper.getInstance(mOwner).remove(ADUTINGSTATE);
		SharedPreferencesHelper.getInstance(mOwner).remove(ADUTINGUSERTYPE);
        SharedPreferencesHelper.getInstance(mOwner).remove(REALNAME);
        SharedPreferencesHelper.getInstance(mOwner).remove(RZAREA);
        SharedPreferencesHelper.getInstance(mOwner).remove(RZNUM);
        SharedPreferencesHelper.getInstance(mOwner).remove(RZPLACE);
		SharedPreferencesHelper.getInstance(mOwner).remove(LOGINTPE);
	}


	/**
	 * Writes the account fields but not the certification fields, which storeRzInfo handles, and
	 * does not update mUser; call getUser afterwards for the refreshed object.
	 */
	public void storeUser(User user) {
		SharedPreferencesHelper.getInstance(mOwner).putStringValue(UNAME, user.getUserName());
		SharedPreferencesHelper.getInstance(mOwner).putStringValue(UTOKEN, user.getUsertoken());
		SharedPreferencesHelper.getInstance(mOwner).putStringValue(UPHONE, user.getTelephone());
		SharedPreferencesHelper.getInstance(mOwner).putStringValue(UEMAIL, user.getEmail());
		SharedPreferencesHelper.getInstance(mOwner).putStringValue(UID, user.getUserID());
		SharedPreferencesHelper.getInstance(mOwner).putStringValue(UHEAD, user.getFace());
		// 密码不存到本地，登录后只用 token；以前存下的密码在这里清掉
		SharedPreferencesHelper.getInstance(mOwner).remove(PWD);
		SharedPreferencesHelper.getInstance(mOwner).putStringValue(GOLD, user.getGold());
		SharedPreferencesHelper.getInstance(mOwner).putStringValue(USERTYPE, user.getUserType());
		SharedPreferencesHelper.getInstance(mOwner).putStringValue(LOGINTPE, user.getLoginType());

	}
    /**
     * Saves review state and certification details apart from storeUser, so they can change
     * without rewriting the token.
     */
    public void storeRzInfo(User user) {
        SharedPreferencesHelper.getInstance(mOwner).putStringValue(ADUTINGUSERTYPE, user.getAdutingUserType());
        SharedPreferencesHelper.getInstance(mOwner).putStringValue(ADUTINGSTATE, user.getAdutingState());

        SharedPreferencesHelper.getInstance(mOwner).putStringValue(REALNAME, user.getRealName());
        SharedPreferencesHelper.getInstance(mOwner).putStringValue(RZNUM, user.getExecuteBusNum());
        SharedPreferencesHelper.getInstance(mOwner).putStringValue(RZPLACE, user.getCourtName());
        SharedPreferencesHelper.getInstance(mOwner).putStringValue(RZAREA, user.getAreaName());
    }
	/**
	 * Saves the GUID and code under fixed keys until clearUserValiCode removes them.
	 */
	public void storeUserValiCode(UserValiCode code){
		SharedPreferencesHelper.getInstance(mOwner).putStringValue("usercode_guid", code.getGUID());
		SharedPreferencesHelper.getInstance(mOwner).putStringValue("usercode_image", code.getValiCode());

	}
	/**
	 * Builds a UserValiCode from the saved pair whenever the GUID read is non-null; both reads
	 * default to an empty string.
	 */
	public UserValiCode getUserValiCode(){
		String userValiGUID= "";
		String userValiCode= "";
		UserValiCode userCode=null;
		userValiGUID= SharedPreferencesHelper.getInstance(mOwner).getString("usercode_guid", "");
		userValiCode=SharedPreferencesHelper.getInstance(mOwner).getString("usercode_image", "");
		if (userValiGUID != null) {
			userCode  =new  UserValiCode();
			// A failure in setGUID is printed and swallowed, so the object is still returned with
			// its code set.
			try {
				userCode.setGUID(userValiGUID);
			}catch(Exception e){
				e.printStackTrace();
			}
			userCode.setValiCode(userValiCode);
		}
		return userCode;
	}
	/**
	 * Removes the two keys written by storeUserValiCode.
	 */
	public void clearUserValiCode(){
		SharedPreferencesHelper.getInstance(mOwner).remove("usercode_guid");
		SharedPreferencesHelper.getInstance(mOwner).remove("usercode_image");
		}

	/**以下是系统的设置项目*/
	public  int getUserSettingWordSize(){
		// Gives 2 when no size has been stored.
		return SharedPreferencesHelper.getInstance(mOwner).getInt("wordsizeshow", 2);
	}
	public  void setUserSettingWordSize(int wordSize){
		SharedPreferencesHelper.getInstance(mOwner).putIntValue("wordsizeshow", wordSize);
	}

	public  boolean getUserSettingImage(){
		// Image display reads as off until it has been stored.
		return SharedPreferencesHelper.getInstance(mOwner).getBoolean("imageshow", false);
	}
	public  void setUserSettingImage(boolean mIsON){
		SharedPreferencesHelper.getInstance(mOwner).putBooleanValue("imageshow", mIsON);
	}

	public boolean getUserSettingNight(){
		// Night mode reads as off until it has been stored.
		return SharedPreferencesHelper.getInstance(mOwner).getBoolean("night", false);
	}
	public  void setUserSettingNight(boolean mIsNight){
		SharedPreferencesHelper.getInstance(mOwner).putBooleanValue("night", mIsNight);
	}
}
