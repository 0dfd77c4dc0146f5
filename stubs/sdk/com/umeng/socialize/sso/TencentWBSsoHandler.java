// Stand-in for the UMeng social SDK: Tencent Weibo sign-in handler.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
