/*
 * Fills a CircleOpero with Circle settings using a SAX handler. startElement creates the
 * CircleOpero and, for each Item, a new Circle chosen by the Name attribute; it reads that Item's
 * attributes and raises the matching flag in the shared CircleFlags. endElement sends each closing
 * child tag to parseCircleField for the Circle whose flag is set, and lowers that flag on the Item
 * end tag. The flags are checked in a fixed order, so only the first raised one receives fields.
 * Call getCircleOpero after parsing.
 */
package com.nq.mdm.net.response;

import com.nq.mdm.net.response.info.Circle;
import com.nq.mdm.net.response.wrapper.CircleOpero;
import com.nq.mdm.operator.NetworkUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Parses CircleOpero into a CircleOpero with one Circle per named Item: OnNetStraCircle to onNetStra,
 * BackuContactsCircle to backupContacts, BackupCallRecordCircle to backupCallRecord,
 * BackupShortMessageCircle to backupShortMessage, and ScanStra to scanStra.
 */
public final class CircleOperoParser extends DefaultHandler2 {
	/**
	 * Reset on every start tag and on every end tag inside CircleOpero, so at a leaf's end tag it
	 * holds exactly that leaf's text.
	 */
	private String text = "";
	private CircleOpero circleOpero = null;
	/**
	 * Shared flag set, all false in a new parser. At most one flag is raised at a time, as long as
	 * Items are not nested.
	 */
	private CircleFlags circleFlags = new CircleFlags(this);
	private boolean inCircleOpero = false;
	
   /**
    * Copies text into circle.settings by tag name, without trimming, so whitespace around a number
    * reaches NetworkUtils.toInt unchanged. Tags other than these five are ignored.
    */
   private void parseCircleField(Circle circle, String localName)
   {
      if (localName.equals("Period"))
         circle.settings.period = NetworkUtils.toInt(text);
      else if (localName.equals("ValidDay"))
         circle.settings.validDay = text;
      else if (localName.equals("OnNetBeg"))
         circle.settings.onNetBeg = text;
      else if (localName.equals("IntevalFre"))
         circle.settings.intervalFrequency = NetworkUtils.toInt(text);
      else if (localName.equals("Status"))
         circle.settings.status = NetworkUtils.toInt(text);
   }
   
   /**
    * An absent attribute leaves the circle's version or enabled unchanged. Any Actived value other than
    * exactly "true" sets enabled to false.
    */
   private static void readCircleAttributes(Circle circle, Attributes atts)
   {
      if (atts.getValue("DownVersion") != null)
         circle.version = atts.getValue("DownVersion");
      if (atts.getValue("Actived") != null) {
         if (atts.getValue("Actived").equals("true"))
            circle.enabled = true;
         else
            circle.enabled = false;
      }
   }
   
   public final CircleOpero getCircleOpero() {
		return circleOpero;
	}
	
	/**
	 * The chunks since the last tag are gathered, so split text is kept whole.
	 */
	@Override
	public final void characters(char[] ch, int start, int length) {
		if (inCircleOpero) { // 开始处理字符串元素
			text += new String(ch, start, length);
		}
	}

	@Override
	public final void endDocument() throws SAXException {
        super.endDocument();
    }

	@Override
	public final void endElement(String uri, String localName, String name) {
		if (inCircleOpero) {
			// An end tag goes to the first circle whose flag is set. The Item end tag only clears
			// that flag, so later fields go nowhere until the next named Item starts.
			if (circleFlags.onNetStra) {
				if (!localName.equals("Item"))
				   parseCircleField(circleOpero.onNetStra, localName);
				else
				   circleFlags.onNetStra = false;
         } else if (circleFlags.backupContacts) {
            if (!localName.equals("Item"))
               parseCircleField(circleOpero.backupContacts, localName);
            else
               circleFlags.backupContacts = false;
         } else if (circleFlags.backupCallRecord) {
            if (!localName.equals("Item"))
               parseCircleField(circleOpero.backupCallRecord, localName);
            else
               circleFlags.backupCallRecord = false;
         } else if (circleFlags.backupShortMessage) {
            if (!localName.equals("Item"))
               parseCircleField(circleOpero.backupShortMessage, localName);
            else
               circleFlags.backupShortMessage = false;
         } else if (circleFlags.scanStra) {
            if (!localName.equals("Item"))
               parseCircleField(circleOpero.scanStra, localName);
            else
               circleFlags.scanStra = false;
         } else if (localName.equals("CircleOpero")) {
				inCircleOpero = false;
			}
			// Cleared after each end tag so text between elements does not leak into the next
			// field.
			text = "";
		}
	}

	@Override
	public final void startDocument() throws SAXException {
        super.startDocument();
    }

	@Override
	public final void startElement(String uri, String localName, String name, Attributes attributes) {
		// Clearing here as well keeps whitespace from before a start tag out of that element's
		// text.
		text = "";
		if (localName.equals("CircleOpero")) { // 开始处理CircleOpero元素
			circleOpero = new CircleOpero();
			inCircleOpero = true;
		} else if (localName.equals("Item")) {
			// getValue returns null when Name is absent, so equals would throw a
			// NullPointerException here. An Item with an unlisted Name creates no Circle and
			// raises no flag. circleOpero must already exist, so Items need an enclosing
			// CircleOpero.
			if (attributes.getValue("Name").equals("OnNetStraCircle")) {
				circleFlags.onNetStra = true;
				// A repeated Item name replaces the earlier Circle in that slot.
				circleOpero.onNetStra = new Circle();
				readCircleAttributes(circleOpero.onNetStra, attributes);
			}
            // 备份联系人策略
            else if (attributes.getValue("Name").equals("BackuContactsCircle")) {
               circleFlags.backupContacts = true;
               circleOpero.backupContacts = new Circle();
               readCircleAttributes(circleOpero.backupContacts, attributes);
            }
            // 备份通话记录策略
            else if (attributes.getValue("Name").equals("BackupCallRecordCircle")) {
               circleFlags.backupCallRecord = true;
               circleOpero.backupCallRecord = new Circle();
               readCircleAttributes(circleOpero.backupCallRecord, attributes);
            }
            // 备份短信策略
            else if (attributes.getValue("Name").equals("BackupShortMessageCircle")) {
               circleFlags.backupShortMessage = true;
               circleOpero.backupShortMessage = new Circle();
               readCircleAttributes(circleOpero.backupShortMessage, attributes);
            }
            else if (attributes.getValue("Name").equals("ScanStra")) {
               circleFlags.scanStra = true;
               circleOpero.scanStra = new Circle();
               readCircleAttributes(circleOpero.scanStra, attributes);
            }
		}
	}
}
