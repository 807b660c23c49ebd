package com.nq.mdm.net.response.info;

import java.util.ArrayList;

public final class Report {
    public String name;
    public String scanId;
    public ArrayList sClasses;
    public ArrayList rClasses;
    public ArrayList dClasses;
    public ArrayList apks;
    public Rating rating;
    public String reason;
    public String note;
    public String reviewsCnt;
    public String advice;

    public Report() {
    	name = null;
    	scanId = null;
    	// The four lists and rating are created so callers can add without null checks; the string
    	// fields stay null.
    	sClasses = new ArrayList();
    	rClasses = new ArrayList();
    	dClasses = new ArrayList();
    	apks = new ArrayList();
    	rating = null;
    	rating = new Rating();
    	reviewsCnt = null;
    	note = null;
    	reason = null;
    	advice = null;
    }
}
