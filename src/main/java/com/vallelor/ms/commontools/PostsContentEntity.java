package com.vallelor.ms.commontools;

import java.io.Serializable;

/**
 * A content part of a post.
 */
public class PostsContentEntity implements Serializable {
}
