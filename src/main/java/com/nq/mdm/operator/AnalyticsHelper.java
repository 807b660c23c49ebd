/*
 * Forwards page-start, page-end and event calls to AnalyticsAgent, each behind one static flag.
 * Nothing in this class ever clears the flag, so every call currently reaches the agent.
 */
package com.nq.mdm.operator;

import android.app.Activity;
import android.content.Context;

import com.analytics.tracker.AnalyticsAgent;

public final class AnalyticsHelper {
	/**
	 * Every method checks this flag, and there is no setter, so it stays true for the whole
	 * process.
	 */
	private static boolean enabled = true;

	public static final void startPage(Activity instance) {
		if (enabled) {
			AnalyticsAgent.onPageStart(instance);
		}
	}

	public static final void recordEvent(Context context, String tag) {
		if (enabled) {
			AnalyticsAgent.onEvent(context, tag);
		}
	}
	
	public static final void recordEvent(Context context, String tag,String label) {
		if (enabled) {
			AnalyticsAgent.onEvent(context, tag, label);
		}
	}

	public static final void endPage(Activity instance) {
		if (enabled) {
			AnalyticsAgent.onPageEnd(instance);
		}
	} 
}
