package com.nq.mdm.net.response.info;

import java.util.ArrayList;

public final class Group {

	public int id;
    public ArrayList members;
    
	public Group() {
		// members starts empty; id defaults to 0.
		members = new ArrayList();
	}
}
