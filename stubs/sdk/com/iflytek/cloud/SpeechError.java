// Stand-in for the iFlytek speech SDK: a recognition error.
package com.iflytek.cloud;

public class SpeechError {

	private int errorCode;

	public SpeechError(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getPlainDescription(boolean withCode) {
		String description = "本机没有语音识别组件";
		return withCode ? description + "(错误码:" + errorCode + ")" : description;
	}
}
