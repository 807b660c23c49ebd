package com.nq.mdm.net.response.info;

import java.util.ArrayList;
import java.util.List;

public final class ListPair {

	public List first;
	public List second;
	public ListPair() {
		first = null;
		second = null;
		// Both lists are replaced with empty ones, so neither first nor second is null after
		// construction.
		first = new ArrayList();
		second = new ArrayList();
	}
}
