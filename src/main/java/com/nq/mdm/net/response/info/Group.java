package com.nq.mdm.net.response.info;

import java.util.ArrayList;

public final class Group {

	public int totalCount;
    public ArrayList members;
    
	public Group() {
		// members starts empty; totalCount defaults to 0.
		members = new ArrayList();
	}
}
