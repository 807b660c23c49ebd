package com.nq.mdm.net.response;

import com.nq.mdm.net.response.info.Apk;
import com.nq.mdm.net.response.info.DClass;
import com.nq.mdm.net.response.info.RClass;
import com.nq.mdm.net.response.info.Rating;
import com.nq.mdm.net.response.info.Report;
import com.nq.mdm.net.response.info.SClass;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.NetworkUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Builds a Report from a Report element. Most data comes from attributes on start tags, and only
 * five elements' text is read.
 */
public final class ReportParser extends DefaultHandler2 {
	private String text = "";
	private Report report = null;
	
	private boolean unusedFlag = false;
	
	public final Report getReport() {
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
        super.endDocument();
    }

	@Override
	public final void endElement(String uri, String localName, String name) {
		// Report's own end tag stores only the text seen since the previous tag.
		if (localName.equals("Report")) {
			report.name = text;
		} else if (localName.equals("ScanId")) {
			report.scanId = text;
		} else if (localName.equals("Note")) {
			report.note = text;
		} else if (localName.equals("Reason")) {
			report.reason = text;
		} else if (localName.equals("Advice")) {
			report.advice = text;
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
			report = new Report();
		} else if (localName.equals("SClass")) {
			SClass sClass = new SClass();
			// Each SClass adds an SClass, with ID mapped to id and text mapped to text.
			sClass.id = NetworkUtils.toInt(attributes.getValue("ID"));
			sClass.text = attributes.getValue("text");
			report.sClasses.add(sClass);
			MdmLogger.info("CloundReportParser", "sClassList_sClass_id:" + sClass.id);
			MdmLogger.info("CloundReportParser", "sClassList_sClass_text:" + sClass.text);
		} else if (localName.equals("RClass")) {
			// Each RClass adds an RClass, with ID mapped to id, text to text and Advice to
			// advice.
			RClass rClass = new RClass();
			rClass.id = NetworkUtils.toInt(attributes.getValue("ID"));
			rClass.text = attributes.getValue("text");
			rClass.advice = attributes.getValue("Advice");
			report.rClasses.add(rClass);
			MdmLogger.info("CloundReportParser", "rClassList_rClass_id:" + rClass.id);
			MdmLogger.info("CloundReportParser", "rClassList_rClass_text:" + rClass.text);
			MdmLogger.info("CloundReportParser", "rClassList_rClass_advice:" + rClass.advice);
		} else if (localName.equals("DClass")) {
			DClass dClass = new DClass();
			dClass.id = NetworkUtils.toInt(attributes.getValue("ID"));
			dClass.text = attributes.getValue("text");
			report.dClasses.add(dClass);
			// The logged index is the list size after adding, so the first DClass logs as 1.
			MdmLogger.info("CloundReportParser", "dClassList_dClass" + report.dClasses.size() + "_id:" + dClass.id);
			MdmLogger.info("CloundReportParser", "dClassList_dClass" + report.dClasses.size() + "_text:" + dClass.text);
		} else if (localName.equals("Apk")) {
			// Each Apk adds one Apk. Boolean.parseBoolean yields true only for "true" in
			// any case, and false for null.
			Apk apk = new Apk();
			apk.rclass = NetworkUtils.toInt(attributes.getValue("rclass"));
			apk.dclass = NetworkUtils.toInt(attributes.getValue("dclass"));
			apk.virusName = attributes.getValue("virusName");
			apk.wanted = NetworkUtils.toInt(attributes.getValue("wanted"));
			apk.systemApp = Boolean.parseBoolean(attributes.getValue("systemApp"));
			apk.security = NetworkUtils.toInt(attributes.getValue("security"));
			apk.pkgName = attributes.getValue("pkgName");
			apk.serverId = NetworkUtils.toInt(attributes.getValue("serverId"));
			report.apks.add(apk);
		} else if (localName.equals("Rating")) {
			// A later Rating replaces the earlier rating.
			Rating rating = new Rating();
			rating.score = NetworkUtils.toInt(attributes.getValue("score"));
			rating.cntUniq = NetworkUtils.toInt(attributes.getValue("cntUniq"));
			report.rating = rating;
		} else if (localName.equals("Reviews")) {
			// The Reviews cnt attribute is kept as a string in report.reviewsCnt.
			report.reviewsCnt = attributes.getValue("cnt");
		}
	}
}
