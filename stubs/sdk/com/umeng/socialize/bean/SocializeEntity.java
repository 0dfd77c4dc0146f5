// Stand-in for the UMeng social SDK: the shared item's record (never filled here).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
