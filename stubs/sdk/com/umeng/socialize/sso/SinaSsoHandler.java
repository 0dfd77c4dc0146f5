// Stand-in for the UMeng social SDK: Sina Weibo sign-in handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
