// Stand-in for the UMeng social SDK: the mail platform.
package com.umeng.socialize.sso;

public class EmailHandler extends UMSsoHandler {
}
