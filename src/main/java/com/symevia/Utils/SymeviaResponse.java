/*
 * Pairs a response body string with an integer response code, both set and read directly with no
 * checks; the code is 0 until set.
 */
package com.symevia.Utils;

public class SymeviaResponse {
	
	private String mSymeviaResponseData;
	private int mSymeviaResponseCode;
	
	public String getmSymeviaResponseData() {
		return mSymeviaResponseData;
	}
	public void setmSymeviaResponseData(String mSymeviaResponseData) {
		this.mSymeviaResponseData = mSymeviaResponseData;
	}
	public int getmSymeviaResponseCode() {
		return mSymeviaResponseCode;
	}
	public void setmSymeviaResponseCode(int mSymeviaResponseCode) {
		this.mSymeviaResponseCode = mSymeviaResponseCode;
	}
}
