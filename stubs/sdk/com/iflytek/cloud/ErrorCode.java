// Stand-in for the iFlytek speech SDK: its result codes.
package com.iflytek.cloud;

public class ErrorCode {

	public static final int SUCCESS = 0;

	public static final int ERROR_COMPONENT_NOT_INSTALLED = 21002;
}
