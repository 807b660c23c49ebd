/*
 * Extracts the trimmed text of a NewRegCode element with a SAX handler. Text is collected only
 * after the NewRegCode start tag, and value is cleared after every end tag inside it, so only text
 * after the last nested end tag is kept. getNewRegCode returns null if no NewRegCode element was
 * seen.
 */
package com.nq.mdm.net.response;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public final class NewRegCodeParser extends DefaultHandler2 {
	private String value = "";
	private String newRegCode = null;
	
	private boolean inNewRegCode = false;
	
	public final String getNewRegCode() {
		return newRegCode;
	}
	
	/**
	 * Chunks are gathered until the next end tag, so text split by the parser is kept whole.
	 */
	@Override
	public final void characters(char[] ch, int start, int length) {
		if (inNewRegCode) { // 开始处理字符串元素
			value += new String(ch, start, length);
		}
	}

	@Override
	public final void endDocument() throws SAXException {
        super.endDocument();
    }

	@Override
	public final void endElement(String uri, String localName, String name) {
		if (inNewRegCode) {
			// The end tag of any other element inside NewRegCode only clears value and leaves
			// collection on.
			if (localName.equals("NewRegCode")) {
				newRegCode = value.trim();
				// A later NewRegCode element starts collection again and overwrites this value.
				inNewRegCode = false;
			}
			value = "";
		}
	}

	@Override
	public final void startDocument() throws SAXException {
        super.startDocument();
    }

	@Override
	public final void startElement(String uri, String localName, String name, Attributes attributes) {
		if (localName.equals("NewRegCode")) { // 开始处理NewRegCode元素
			inNewRegCode = true;
		}
	}
}
