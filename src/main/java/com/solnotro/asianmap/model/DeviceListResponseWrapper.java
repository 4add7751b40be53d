/*
 * Holds a device-list response: a status, an int Appver and a list of Result items, reachable
 * through the public fields or the accessors.
 */
package com.solnotro.asianmap.model;

import java.util.ArrayList;

public class DeviceListResponseWrapper {

    public ResultStatus ResultStatus;
    public int Appver;
    /**
     * Starts as an empty list, so getResult returns non-null until setResult(null) is called.
     */
    public ArrayList<Result> Result = new ArrayList<Result>();


    public ResultStatus getResultStatus() {
return ResultStatus;
}

public void setResultStatus(ResultStatus resultStatus) {
this.ResultStatus = resultStatus;
}

public ArrayList<Result> getResult() {
return Result;
}

public void setResult(ArrayList<Result> result) {
this.Result = result;
}

public int getAppver() {
return Appver;
}

public void setAppver(int appver) {
this.Appver = appver;
}
}
