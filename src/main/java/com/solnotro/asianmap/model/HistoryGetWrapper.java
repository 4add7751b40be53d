/*
 * Holds the body of a history response: a list of HistoryDetails points, six double values and a
 * ve string.
 */
package com.solnotro.asianmap.model;

import java.util.ArrayList;

public class HistoryGetWrapper {
    
	/**
	 * These fields have package access, so code outside this package reaches them only through the
	 * accessors.
	 */
	ArrayList<HistoryDetails> rp;
	double ms, as, ds, rd, id, sd;
	
	String ve;
	public String getVe() {
		return ve;
	}

	public void setVe(String ve) {
		this.ve = ve;
	}

	public double getMs() {
		return ms;
	}

	public void setMs(double ms) {
		this.ms = ms;
	}

	public double getAs() {
		return as;
	}

	public void setAs(double as) {
		this.as = as;
	}

	public double getDs() {
		return ds;
	}

	public void setDs(double ds) {
		this.ds = ds;
	}

	public double getRd() {
		return rd;
	}

	public void setRd(double rd) {
		this.rd = rd;
	}

	public double getId() {
		return id;
	}

	public void setId(double id) {
		this.id = id;
	}

	public double getSd() {
		return sd;
	}

	public void setSd(double sd) {
		this.sd = sd;
	}

    /**
     * Returns null until setRp is called, since rp has no initial list.
     */
    public ArrayList<HistoryDetails> getRp() {
        return rp;
    }

    public void setRp(ArrayList<HistoryDetails> rp) {
        this.rp = rp;
    }
}
