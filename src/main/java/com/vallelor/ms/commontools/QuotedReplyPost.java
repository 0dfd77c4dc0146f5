/*
 * Holds the fields of one reply. send() posts them as form fields to the reply endpoint and blocks
 * until the server answers, so it must run off the main thread.
 */
package com.vallelor.ms.commontools;

import com.vallelor.ms.api.ApiConfig;
import com.vallelor.ms.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A quick reply to a thread: the reply quoted (-1 for none), the text, the thread and the user's
 * token.
 */
public class QuotedReplyPost implements Serializable {
	private int replyId;
	private String content;
	private int threadId;
	private String token;

	public QuotedReplyPost(int replyId, String content, int threadId, String token) {
		this.replyId = replyId;
		this.content = content;
		this.threadId = threadId;
		this.token = token;
	}

	/** 发出回复（BBS_POST_REPLY），ret为"0"时成功；在工作线程里调用 */
	public boolean send() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("UserToken", token));
		pairs.add(new BasicNameValuePair("ThreadID", String.valueOf(threadId)));
		pairs.add(new BasicNameValuePair("Content", content));
		pairs.add(new BasicNameValuePair("app", "android"));
		// Success only when the response's ret reads exactly "0"; a missing ret falls back to ""
		// and any other value gives false.
		return "0".equals(JSONUtils.getString(new MyPostTool().post(ApiConfig.BBS_POST_REPLY, pairs), "ret", ""));
	}
}
