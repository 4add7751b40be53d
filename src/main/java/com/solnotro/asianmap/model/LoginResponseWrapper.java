/*
 * Holds a login response as a status plus one Result object, with no Appver field unlike the list
 * wrappers; both fields start null.
 */
package com.solnotro.asianmap.model;

public class LoginResponseWrapper {
	public ResultStatus ResultStatus;
	public Result Result;
	
	public ResultStatus getResultStatus() {
	return ResultStatus;
	}
	public void setResultStatus(ResultStatus resultStatus) {
	this.ResultStatus = resultStatus;
	}
	public Result getResult() {
	return Result;
	}
	public void setResult(Result result) {
	this.Result = result;
	}

}
