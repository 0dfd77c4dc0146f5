package com.vallelor.ms.commontools;

import java.io.Serializable;

/**
 * The source attribute of a post.
 */
public class PostConnectSource implements Serializable {
	/**
	 * Set only by the constructor. There is no setter.
	 */
	private int attribute;

	public PostConnectSource(int attribute) {
		this.attribute = attribute;
	}
}
