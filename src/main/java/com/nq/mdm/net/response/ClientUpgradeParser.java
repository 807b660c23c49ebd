/*
 * Builds an Update from a ClientUpgrade element using a SAX handler. startElement creates the
 * Update and clears the text store. characters collects text only while inside ClientUpgrade.
 * endElement stores the untrimmed text into the field named by the closing tag and then clears it.
 * getClientUpgrade returns null if no ClientUpgrade element appeared.
 */
package com.nq.mdm.net.response;

import com.nq.mdm.net.response.info.Update;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Fills an Update from ClientUpgrade: LatestVersionCode, Size, UpdateURL, StoreURL and
 * UpdateTipMsg.
 */
public final class ClientUpgradeParser extends DefaultHandler2 {
	private String text = "";
	private Update clientUpgrade = null;
	
	private boolean inClientUpgrade = false;
	
	public final Update getClientUpgrade() {
		return clientUpgrade;
	}
	
	/**
	 * The chunks since the last tag are gathered, so split text is kept whole.
	 */
	@Override
	public final void characters(char[] ch, int start, int length) {
		if (inClientUpgrade) { // 开始处理字符串元素
			text += new String(ch, start, length);
		}
	}

	@Override
	public final void endDocument() throws SAXException {
        super.endDocument();
    }

	@Override
	public final void endElement(String uri, String localName, String name) {
		if (inClientUpgrade) {
			if (localName.equals("LatestVersionCode")) {
				// Integer.valueOf parses the untrimmed text, so surrounding whitespace or an empty
				// element throws NumberFormatException out of endElement; for example, "12" gives
				// 12 but " 12" throws.
				clientUpgrade.latestVersionCode = Integer.valueOf(text);
			} else if (localName.equals("Size")) {
				// Parsed the same way as the version code and then unboxed with intValue, so the
				// same whitespace and empty-text cases throw.
				clientUpgrade.size = Integer.valueOf(text).intValue();
			} else if (localName.equals("UpdateURL")) {
				// The URL strings are stored exactly as received, with no trimming.
				clientUpgrade.url = text;
			} else if (localName.equals("StoreURL")) {
				clientUpgrade.storeUrl = text;
			} else if (localName.equals("UpdateTipMsg")) {
				clientUpgrade.updateTipMsg = text;
			} else if (localName.equals("ClientUpgrade")) {
				inClientUpgrade = false;
			}
			// Reset after each end tag so fields do not pick up text from earlier elements.
			text = "";
		}
	}

	@Override
	public final void startDocument() throws SAXException {
        super.startDocument();
    }

	@Override
	public final void startElement(String uri, String localName, String name, Attributes attributes) {
		// Also cleared on start tags, so text between elements never reaches a field.
		text = "";
		if (localName.equals("ClientUpgrade")) { // 开始处理ClientUpgrade元素 
			clientUpgrade = new Update();
			inClientUpgrade = true;
		}
	}
}
