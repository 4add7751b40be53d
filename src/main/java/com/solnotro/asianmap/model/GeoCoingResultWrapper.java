package com.solnotro.asianmap.model;

import java.util.List;

// the reverse geocoding answer: {"status": ..., "results": [{"formatted_address": ...}]}
public class GeoCoingResultWrapper {
	public String status;
	public List<Result> results;

	public String getStatus() {
		return status;
	}

	public List<Result> getResults() {
		return results;
	}
}
