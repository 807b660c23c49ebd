package com.nq.mdm.net.response;

import com.nq.mdm.net.response.info.Contact;
import com.nq.mdm.net.response.info.Credential;
import com.nq.mdm.net.response.info.Policy;
import com.nq.mdm.net.response.info.Range;
import com.nq.mdm.net.response.info.Restriction;
import com.nq.mdm.net.response.info.Tag;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.NetworkUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Builds a Policy from a Report element. Most data comes from attributes on start tags, and only
 * five elements' text is read.
 */
public final class ReportParser extends DefaultHandler2 {
	private String text = "";
	private Policy report = null;
	
	private boolean unusedFlag = false;
	
	public final Policy getReport() {
		return report;
	}
	
	/**
	 * No flag gates this method, so text from every element is captured; the chunks since the last
	 * tag are gathered, so split text is kept whole.
	 */
	@Override
	public final void characters(char[] ch, int start, int length) {
		text += new String(ch, start, length);
	}

	@Override
	public final void endDocument() throws SAXException {
        super.startDocument();
    }

	@Override
	public final void endElement(String uri, String localName, String name) {
		// Report's own end tag stores only the text seen since the previous tag.
		if (localName.equals("Report")) {
			report.name = text;
		} else if (localName.equals("ScanId")) {
			report.description = text;
		} else if (localName.equals("Note")) {
			report.time = text;
		} else if (localName.equals("Reason")) {
			report.owner = text;
		} else if (localName.equals("Advice")) {
			report.remark = text;
		}
		// Reset after every end tag so each element starts empty.
		text = "";
	}

	@Override
	public final void startDocument() throws SAXException {
        super.startDocument();
    }

	@Override
	public final void startElement(String uri, String localName, String name, Attributes attributes) {
		text = "";
		if (localName.equals("Report")) { // 开始处理Report元素 
			// report is created only here, so any other listed element before Report hits null.
			report = new Policy();
		} else if (localName.equals("SClass")) {
			Contact wifi = new Contact();
			// Each SClass adds a Contact, with ID mapped to id and text mapped to number.
			wifi.id = NetworkUtils.toInt(attributes.getValue("ID"));
			wifi.number = attributes.getValue("text");
			report.wifis.add(wifi);
			MdmLogger.info("CloundReportParser", "sClassList_sClass_id:" + wifi.id);
			MdmLogger.info("CloundReportParser", "sClassList_sClass_text:" + wifi.number);
		} else if (localName.equals("RClass")) {
			// Each RClass adds a Credential, with ID mapped to type, text to key and Advice to
			// secret.
			Credential vpn = new Credential();
			vpn.type = NetworkUtils.toInt(attributes.getValue("ID"));
			vpn.key = attributes.getValue("text");
			vpn.secret = attributes.getValue("Advice");
			report.vpns.add(vpn);
			MdmLogger.info("CloundReportParser", "rClassList_rClass_id:" + vpn.type);
			MdmLogger.info("CloundReportParser", "rClassList_rClass_text:" + vpn.key);
			MdmLogger.info("CloundReportParser", "rClassList_rClass_advice:" + vpn.secret);
		} else if (localName.equals("DClass")) {
			Tag apn = new Tag();
			apn.id = NetworkUtils.toInt(attributes.getValue("ID"));
			apn.name = attributes.getValue("text");
			report.apns.add(apn);
			// The logged index is the list size after adding, so the first DClass logs as 1.
			MdmLogger.info("CloundReportParser", "dClassList_dClass" + report.apns.size() + "_id:" + apn.id);
			MdmLogger.info("CloundReportParser", "dClassList_dClass" + report.apns.size() + "_text:" + apn.name);
		} else if (localName.equals("Apk")) {
			// Each Apk adds one Restriction. Boolean.parseBoolean yields true only for "true" in
			// any case, and false for null.
			Restriction email = new Restriction();
			email.code = NetworkUtils.toInt(attributes.getValue("rclass"));
			email.level = NetworkUtils.toInt(attributes.getValue("dclass"));
			email.name = attributes.getValue("virusName");
			email.count = NetworkUtils.toInt(attributes.getValue("wanted"));
			email.enabled = Boolean.parseBoolean(attributes.getValue("systemApp"));
			email.flags = NetworkUtils.toInt(attributes.getValue("security"));
			email.text = attributes.getValue("pkgName");
			email.mode = NetworkUtils.toInt(attributes.getValue("serverId"));
			report.emails.add(email);
		} else if (localName.equals("Rating")) {
			// A later Rating replaces the earlier range. score maps to min and cntUniq maps to
			// max.
			Range range = new Range();
			range.min = NetworkUtils.toInt(attributes.getValue("score"));
			range.max = NetworkUtils.toInt(attributes.getValue("cntUniq"));
			report.range = range;
		} else if (localName.equals("Reviews")) {
			// The Reviews cnt attribute is kept as a string in report.id.
			report.id = attributes.getValue("cnt");
		}
	}
}
