/*
 * Holds one point of a history track as public fields with accessors: a dt string, four doubles,
 * two ints, two strings and two boxed Double values.
 */
package com.solnotro.asianmap.model;

public class HistoryDetails {

	public String dt;
	public double lt, ln, hd, sp;
	public int st;
	public String ic;
	public String ig;
	public int stopPoint;
	/**
	 * lt1 and ln1 are boxed Double and start null, while their getters and setters use primitive
	 * double.
	 */
	public Double lt1;
	public Double ln1;

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public double getLt() {
		return lt;
	}

	public void setLt(double lt) {
		this.lt = lt;
	}

	public double getLn() {
		return ln;
	}

	public void setLn(double ln) {
		this.ln = ln;
	}

	public double getHd() {
		return hd;
	}

	public void setHd(double hd) {
		this.hd = hd;
	}

	public double getSp() {
		return sp;
	}

	public void setSp(double sp) {
		this.sp = sp;
	}

	public int getSt() {
		return st;
	}

	public int getStopPoint() {
		return stopPoint;
	}

	public void setStopPoint(int stopPoint) {
		this.stopPoint = stopPoint;
	}

	public void setSt(int st) {
		this.st = st;
	}

	public String getIc() {
		return ic;
	}

	public void setIc(String ic) {
		this.ic = ic;
	}

	public String getIg() {
		return ig;
	}

	public void setIg(String ig) {
		this.ig = ig;
	}

	/**
	 * The return unboxes ln1, so setLn1 must have been called first; a null field throws
	 * NullPointerException.
	 */
	public double getLn1() {
		return ln1;
	}

	public void setLn1(double ln1) {
		this.ln1 = ln1;
	}

	/**
	 * Same precondition as getLn1: lt1 must be set before this is read.
	 */
	public double getLt1() {
		return lt1;
	}

	public void setLt1(double lt1) {
		this.lt1 = lt1;
	}

}
