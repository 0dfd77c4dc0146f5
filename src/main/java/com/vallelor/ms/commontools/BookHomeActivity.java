/*
 * Static latitude and longitude shared across the app; both are 0.0 until assigned.
 */
package com.vallelor.ms.commontools;

/**
 * 保存启动页定位到的经纬度
 */
public class BookHomeActivity {
	public static double lat1;
	public static double lon1;
}
