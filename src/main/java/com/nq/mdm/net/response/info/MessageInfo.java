/*
 * Holds one message's id, uuid, content, date and type, each stored as a string.
 */
package com.nq.mdm.net.response.info;

/**
 * One message of the MessageList block (cmd 4010). The parser fills both names of each pair:
 * content ≡ body, type ≡ sourceCode (a ManagementType code).
 */
public final class MessageInfo {
	// decimal id, the paging cursor (MinId)
	public String id;
	public String uuid;
	public String content;
	public String body;
	public String date;
	public String type;
	public String sourceCode;

	@Override
	public final String toString() {
		// body and sourceCode are left out because the parser stores the same values in content
		// and type.
		return "MessageInfo [id=" + id + ", uuid=" + uuid + ", date=" + date + ", type=" + type
				+ ", content=" + content + "]";
	}
}
