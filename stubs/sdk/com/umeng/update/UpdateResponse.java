// Stand-in for the UMeng update SDK: the update check's answer (never filled, no update is found).
package com.umeng.update;

public class UpdateResponse {
}
