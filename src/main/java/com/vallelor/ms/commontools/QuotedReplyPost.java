package com.vallelor.ms.commontools;

import java.io.Serializable;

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
}
