/*
 * Callback that TripReportTask calls from onPostExecute, on the main thread, with the finished
 * ServiceResponse.
 */
package com.solnotro.asianmap.utills;

import com.solnotro.asianmap.model.ServiceResponse;

public interface OnTaskFinishListener {
	void onTaskFinish(ServiceResponse response);
}
