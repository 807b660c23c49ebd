/*
 * Builds a VersionInfo from an update element with a SAX handler, copying the text of
 * lastedVersion, lastedBuild, desc and url. buffer is cleared at each start tag and appended to
 * only while inside update, so each end tag reads the untrimmed text since the most recent start
 * tag. getUpdate returns null if no update element was parsed.
 */
package com.nq.mdm.net.response;

import com.nq.mdm.net.response.info.VersionInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public final class UpdateInfoParser extends DefaultHandler2 {
	private StringBuffer buffer = new StringBuffer();
	private VersionInfo update = null;
	
	private boolean inUpdate = false;
	
	public final VersionInfo getUpdate() {
		return update;
	}
	
	@Override
	public final void characters(char[] ch, int start, int length) {
		if (inUpdate) { // 开始处理字符串元素
            String s = new String(ch, start, length);
            buffer.append(s);
		}
	}

	@Override
	public final void endDocument() throws SAXException {
        super.endDocument();
    }

	@Override
	public final void endElement(String uri, String localName, String name) {
		if (inUpdate) {
			if (localName.equals("lastedVersion")) {
				// Stored untrimmed, so any whitespace around the value is kept.
				update.lastedVersion = buffer.toString();
			} else if (localName.equals("lastedBuild")) {
				// Stays -1 when the text is empty or not a plain integer, because the
				// NumberFormatException is swallowed. Integer.parseInt does not trim, so "42"
				// gives 42 while " 42" gives -1.
				int lastBuild = -1;
				try {
					lastBuild = Integer.parseInt(buffer.toString());
				} catch (NumberFormatException e) {}
				update.lastedBuild = lastBuild;
			} else if (localName.equals("desc")) {
				update.desc = buffer.toString();
			} else if (localName.equals("url")) {
				update.url = buffer.toString();
			} else if (localName.equals("update")) {
				// Closing update stops collection, but buffer is not cleared here; the next start
				// tag clears it.
				inUpdate = false;
			}
		}
	}

	@Override
	public final void startDocument() throws SAXException {
        super.startDocument();
    }

	@Override
	public final void startElement(String uri, String localName, String name, Attributes attributes) {
		// Emptied at every start tag so each end tag reads only the text of the element opened
		// last.
		buffer.delete(0, buffer.length());
		if (localName.equals("update")) { // 开始处理update元素 
			update = new VersionInfo();
			inUpdate = true;
		}
	}
}
