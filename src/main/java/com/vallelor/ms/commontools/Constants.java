package com.vallelor.ms.commontools;

/**
 * DataVersion is the version UpdateCityService opens fayi.db with.
 */
public class Constants {
	/** Version of the city database fayi.db. */
	public static final int DataVersion = 1;
	/** Number of rows of a complete city table. */
	public static final int dataNum = 367;
	/** Area id of the consultation pages. */
	public static final int AID = 7;
}
