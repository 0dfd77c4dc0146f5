package com.vallelor.ms.commontools;

import java.io.Serializable;

/**
 * A related reply of a post.
 */
public class RelatedReplies implements Serializable {
}
