/*
 * Builds a UserInfo from an AccountInfo element with a SAX handler. startElement clears the shared
 * text buffer and creates the UserInfo when AccountInfo opens. characters appends text only while
 * inside AccountInfo. endElement copies the trimmed buffer into the field named by the closing
 * tag. Call getAccountInfo after parsing; it stays null if no AccountInfo element appeared.
 */
package com.nq.mdm.net.response;

import com.nq.mdm.net.response.info.UserInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public final class AccountInfoParser extends DefaultHandler2 {
	/**
	 * Holds the characters received since the most recent start tag.
	 */
	private StringBuffer text = new StringBuffer();
	private UserInfo accountInfo = null;
	
	private boolean inAccountInfo = false;
	
	public final UserInfo getAccountInfo() {
		return accountInfo;
	}
	
	@Override
	public final void characters(char[] ch, int start, int length) {
		if (inAccountInfo) { // 开始处理字符串元素
			String s = new String(ch, start, length);
			text.append(s);
		}
	}

	@Override
	public final void endDocument() throws SAXException {
        super.endDocument();
    }

	@Override
	public final void endElement(String uri, String localName, String name) {
		if (inAccountInfo) {
			if (localName.equals("Version")) {
				accountInfo.version = text.toString().trim();
			} else if (localName.equals("AccountId")) {
				accountInfo.accountId = text.toString().trim();
			} else if (localName.equals("AccountPwd")) {
				accountInfo.accountPwd = text.toString().trim();
			} else if (localName.equals("AccountDisplayName")) {
				accountInfo.accountDisplayName = text.toString().trim();
			} else if (localName.equals("PhoneNumber")) {
				accountInfo.phoneNumber = text.toString().trim();
			} else if (localName.equals("RegionCode")) {
				// RegionCode may repeat, and each occurrence appends one trimmed entry in document
				// order.
				accountInfo.regionCodes.add(text.toString().trim());
			} else if (localName.equals("AccountInfo")) {
				// Closing AccountInfo stops text capture and field writes; a second AccountInfo
				// would create a fresh UserInfo that replaces the first.
				inAccountInfo = false;
			}
		}
	}

	@Override
	public final void startDocument() throws SAXException {
        super.startDocument();
    }

	@Override
	public final void startElement(String uri, String localName, String name, Attributes attributes) {
		// Clearing on every start tag means an end tag sees only the text after the last start
		// tag, which for a leaf element is its whole content, split chunks included.
		text.delete(0, text.length());
		if (localName.equals("AccountInfo")) { // 开始处理AccountInfo元素 
			accountInfo = new UserInfo();
			inAccountInfo = true;
		} else if (localName.equals("Version")) {
			// The code attribute is read on the start tag, before any element text arrives. This
			// needs an enclosing AccountInfo to have started, because accountInfo is null until
			// then.
			accountInfo.versionCode = attributes.getValue("code");
		}
	}
}
