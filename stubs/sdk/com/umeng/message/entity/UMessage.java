// Stand-in for the UMeng push SDK: one push message, with its custom key-value pairs.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

	public Map<String, String> extra;
}
