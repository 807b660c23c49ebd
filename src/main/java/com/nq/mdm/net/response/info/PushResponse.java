/*
 * Bundles the push list of a reply with the full parsed profile it came from.
 */
package com.nq.mdm.net.response.info;

import java.util.List;

/**
 * Reply of cmd 3333 (AccountProcessor.process): the pending push commands as JSON strings, and
 * the whole parsed reply (its NextAction is run by OperatorExecutor.applyResponse).
 */
public final class PushResponse {
	public List pushList;
	public DeviceProfile result;
}
