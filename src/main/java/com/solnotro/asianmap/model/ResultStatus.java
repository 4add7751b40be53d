/*
 * Plain holder for a numeric status code and its message, readable both as public fields and
 * through getters and setters.
 */
package com.solnotro.asianmap.model;

public class ResultStatus {
	
	public int StatusCode;
	public String StatusMessage;
	
	public int getStatusCode() {
		return StatusCode;
	}
	public void setStatusCode(int statusCode) {
		StatusCode = statusCode;
	}
	public String getStatusMessage() {
		return StatusMessage;
	}
	public void setStatusMessage(String statusMessage) {
		StatusMessage = statusMessage;
	}
	
	

}
