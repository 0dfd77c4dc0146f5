// Stand-in for the UMeng social SDK: anything that can be shared.
package com.umeng.socialize.media;

public interface UMediaObject {
}
