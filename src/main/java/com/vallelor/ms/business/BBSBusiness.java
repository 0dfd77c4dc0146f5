/*
 * Submits forum posts to the server and turns each JSON reply into a ResultWithMessage whose
 * result is the string TRUE or FALSE. One overload replies to an existing thread with a text-only
 * form post; the other creates a thread with title, forum, originality flag and three bitmaps
 * through a different post tool. Both treat ret 0 as success, read a missing ret as 1 and
 * therefore as failure, and report JSON parse errors as FALSE instead of throwing.
 */
package com.vallelor.ms.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.commontools.MyPostTool;
import com.vallelor.ms.model.baseEntity.ResultWithMessage;
import com.vallelor.ms.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BBSBusiness {
    private static final String TAG = "BBSBusiness";
    Context mContext;

    public BBSBusiness(Context context) {
        mContext = context;
    }

    /**
     * Posts a reply; on success the message stays unset, and on a non-zero ret a fixed retry
     * message is used rather than any server text.
     */
    public ResultWithMessage getPostThreadResult(String mPostContent, int threadID,String token,
                                                 String uid) {
        ResultWithMessage result = new ResultWithMessage();//接收返回的最终结果值
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();//用于发布
        pairs.add(new BasicNameValuePair("UserToken", token));
        pairs.add(new BasicNameValuePair("ThreadID", String.valueOf(threadID)));
        pairs.add(new BasicNameValuePair("Content", mPostContent));
        Log.i(TAG, " threadid:" + String.valueOf(threadID) + " content:" + mPostContent);

        MyPostTool post = new MyPostTool();
        String backString;
        JSONObject jsonObj;
        try {
            backString = post.post(ApiConfig.URL_BBS_REPLY_REQUEST, pairs);
            Log.i(TAG,"评论结果:"+backString);
            jsonObj = new JSONObject(backString);
            // Defaulting to 1 makes a reply without ret count as a failure.
            int ret = JSONUtils.getInt(jsonObj, "ret", 1);
            if (ret == 0) {//成功了
                result.setResult("TRUE");
            } else {
                result.setResult("FALSE");
                result.setMessage("提交失败,请稍后重试");
            }
        } catch (JSONException e) {
            result.setResult("FALSE");
            result.setMessage("解析json出错");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * On success the message carries the new thread id from the reply and on failure the server's
     * msg text, so callers must check the result before treating the message as an id.
     */
    public ResultWithMessage getPostThreadResult(String mTitle, String mPostContent, int forumID,
                                                 int mIsOriginal,String token, Bitmap mImage,final Bitmap mImage1,final Bitmap mImage2) {
        ResultWithMessage result = new ResultWithMessage();//接收返回的最终结果值
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();//用于发布

        pairs.add(new BasicNameValuePair("usertoken", token));
        pairs.add(new BasicNameValuePair("title", mTitle));
        pairs.add(new BasicNameValuePair("forumid", String.valueOf(forumID)));
        pairs.add(new BasicNameValuePair("content", mPostContent));
        pairs.add(new BasicNameValuePair("isOrginal", String.valueOf(mIsOriginal)));
        com.vallelor.ms.http.MyPostTool post = new com.vallelor.ms.http.MyPostTool();
        String backString;
        JSONObject jsonObj;

        try {
            backString = post.post("http://api.example/V4/bbs/addpost.aspx", pairs, mImage,mImage1,mImage2);
            Log.e(TAG,"发帖结果:"+backString);
            jsonObj = new JSONObject(backString);
            int ret = JSONUtils.getInt(jsonObj, "ret", 1);
            if (ret == 0) {//成功了
                result.setResult("TRUE");
                // If ret is 0 but threadid is absent, get throws JSONException and the catch below
                // turns the success into a parse-error failure; the same holds for a failure reply
                // without msg.
                result.setMessage(jsonObj.get("threadid").toString());
            } else {
                result.setResult("FALSE");
                result.setMessage(jsonObj.get("msg").toString());
            }
        } catch (JSONException e) {
            result.setResult("FALSE");
            result.setMessage("解析json出错");
            e.printStackTrace();
        }
        return result;
    }

}
