/*
 * Holds a distance-list response: a status, an int Appver and a list of DistanceGetWrapper
 * records, each exposed as a public field and through accessors.
 */
package com.solnotro.asianmap.model;

import java.util.ArrayList;

public class DistanceListResponseWrapper {
	public ResultStatus ResultStatus;
    public int Appver;
    /**
     * Unlike the device-list wrapper, this list starts null, so getResult returns null until
     * something assigns it.
     */
    public ArrayList<DistanceGetWrapper> Result;
    

    public ResultStatus getResultStatus() {
        return ResultStatus;
    }

    public void setResultStatus(ResultStatus resultStatus) {
        this.ResultStatus = resultStatus;
    }

    public ArrayList<DistanceGetWrapper> getResult() {
        return Result;
    }

    public void setResult(ArrayList<DistanceGetWrapper> result) {
        this.Result = result;
    }

    public int getAppver() {
        return Appver;
    }

    public void setAppver(int appver) {
        this.Appver = appver;
    }
}
