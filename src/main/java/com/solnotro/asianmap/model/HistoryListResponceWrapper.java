/*
 * Wraps a history response: a status, an int Appver and a single HistoryGetWrapper as Result.
 */
package com.solnotro.asianmap.model;

public class HistoryListResponceWrapper {
	
	public ResultStatus ResultStatus;
    public int Appver;
    /**
     * Result is one object here, not a list as in the device and distance wrappers, and it is null
     * until set.
     */
    public HistoryGetWrapper Result;
    

    public ResultStatus getResultStatus() {
        return ResultStatus;
    }

    public void setResultStatus(ResultStatus resultStatus) {
        this.ResultStatus = resultStatus;
    }

    public HistoryGetWrapper getResult() {
        return Result;
    }

    public void setResult(HistoryGetWrapper result) {
        this.Result = result;
    }

    public int getAppver() {
        return Appver;
    }

    public void setAppver(int appver) {
        this.Appver = appver;
    }
}
