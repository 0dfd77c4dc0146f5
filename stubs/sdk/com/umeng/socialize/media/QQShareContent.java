// Stand-in for the UMeng social SDK: the content of a share to a QQ friend.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
