package com.vallelor.ms.commontools;

import java.io.Serializable;

/**
 * A reply of a post.
 */
public class RepliesItemEntity implements Serializable {
}
