package com.nq.mdm.net.response.info;

import java.util.ArrayList;

public final class Policy {
    public String name;
    public String description;
    public ArrayList wifis;
    public ArrayList vpns;
    public ArrayList apns;
    public ArrayList emails;
    public Range range;
    public String owner;
    public String time;
    public String id;
    public String remark;

    public Policy() {
    	name = null;
    	description = null;
    	// The four lists and range are created so callers can add without null checks; the string
    	// fields stay null.
    	wifis = new ArrayList();
    	vpns = new ArrayList();
    	apns = new ArrayList();
    	emails = new ArrayList();
    	range = null;
    	range = new Range();
    	id = null;
    	time = null;
    	owner = null;
    	remark = null;
    }
}
