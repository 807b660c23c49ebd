/*
 * Implemented by MsgListPage, which reloads from the newest message.
 */
package com.nq.mam.view;

/**
 * Told by PullDownRefreshListView when the list is pulled down and released.
 */
public interface OnRefreshListener {
	void onRefresh();
}
