/*
 * Turns an AppList response into a Group whose members are AppInfo objects, using a SAX handler.
 * startElement creates the Group, each AppInfo and its screenshot list. characters collects text
 * only while inside AppList. endElement writes the collected text into the field of the current
 * AppInfo named by the closing tag, and adds that AppInfo to the group when App closes. Call
 * getAppList after parsing; it is null if no AppList element was seen.
 */
package com.nq.mdm.net.response;

import android.text.TextUtils;

import com.nq.mdm.net.response.info.AppInfo;
import com.nq.mdm.net.response.info.Group;
import com.nq.mdm.operator.NetworkUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Builds a Group of AppInfo entries from AppList. The TotalCount attribute goes into appList.totalCount.
 */
public final class AppListParser extends DefaultHandler2 {
	private String text = "";
	private StringBuffer buffer = new StringBuffer();
	private Group appList = null;
	private AppInfo app = null;
	
	private boolean inAppList = false;
	private boolean inApp = false;
	
	public final Group getAppList() {
		return appList;
	}
	
	/**
	 * text gathers every chunk since the last end tag and buffer every chunk since the last start
	 * tag, so text split into several chunks is kept whole.
	 */
	@Override
	public final void characters(char[] ch, int start, int length) {
		if (inAppList) { // 开始处理字符串元素
			String chunk = new String(ch, start, length);
			text += chunk;
			buffer.append(chunk);
		}
	}

	@Override
	public final void endDocument() throws SAXException {
        super.endDocument();
    }

	@Override
	public final void endElement(String uri, String localName, String name) {
		if (inAppList) {
			if (inApp) {
				if (localName.equals("AppId")) {
					// Integer.parseInt throws NumberFormatException on empty or non-numeric text,
					// and the exception leaves endElement. Status and Size use NetworkUtils.toInt
					// instead.
					app.appId = Integer.parseInt(text.trim());
				} else if (localName.equals("Title")) {
					app.title = text.trim();
				} else if (localName.equals("Icon")) {
					app.iconUrl = text.trim();
				} else if (localName.equals("Category")) {
					app.category = text.trim();
				} else if (localName.equals("Rating")) {
					app.rating = text.trim();
				} else if (localName.equals("CreateDate")) {
					app.createDate = text.trim();
				} else if (localName.equals("UpdateDate")) {
					app.updateDate = text.trim();
				} else if (localName.equals("Status")) {
					app.status = NetworkUtils.toInt(text.trim());
				} else if (localName.equals("Developer")) {
					app.developer = text.trim();
				} else if (localName.equals("Version")) {
					app.version = text.trim();
				} else if (localName.equals("Size")) {
					app.size = NetworkUtils.toInt(text.trim());
				} else if (localName.equals("RequiredOS")) {
					app.requiredOS = text.trim();
				} else if (localName.equals("Description")) {
					// This reads buffer, which is cleared at every start tag, whereas text also
					// holds anything since the previous end tag. After trimming, the two match for
					// a plain leaf element.
					app.description = buffer.toString().trim();
				} else if (localName.equals("NewFeature")) {
					app.newFeature = text.trim();
				} else if (localName.equals("Image")) {
					// Relies on screenShots having been set, which startElement does when
					// ScreenShots opens.
					app.screenShots.add(text.trim());
				} else if (localName.equals("URL")) {
					app.url = buffer.toString().trim();
				} else if (localName.equals("PackageName")) {
					app.packageName = text.trim();
				} else if (localName.equals("WifiDownload")) {
					// Like AppId, this is parsed with Integer.parseInt, so non-numeric text throws
					// out of endElement.
					app.wifiDownload = Integer.parseInt(text.trim());
				} else if (localName.equals("App")) {
					// An App is added only on its own end tag, so members keep document order and
					// each closed App yields one entry.
					appList.members.add(app);
					inApp = false;
				}
			} else {
				if (localName.equals("AppList")) {
					inAppList = false;
				}
			}
			// Reset after every end tag inside AppList so the next field does not inherit this
			// element's text.
			text = "";
		}
	}

	@Override
	public final void startDocument() throws SAXException {
        super.startDocument();
    }

	@Override
	public final void startElement(String uri, String localName, String name, Attributes attributes) {
		// Emptied at each start tag so that buffer holds only the text of the element opened most
		// recently.
		buffer.delete(0, buffer.length());
		if (localName.equals("AppList")) { // 开始处理应用程序列表元素
			appList = new Group();
			String s = attributes.getValue("TotalCount");
			if (!TextUtils.isEmpty(s)) {
				// Integer.valueOf throws on a non-numeric value. An absent or empty attribute
				// leaves totalCount untouched.
				appList.totalCount = Integer.valueOf(s);
			}
			inAppList = true;
		} else if (localName.equals("App")) { // 开始处理应用程序项元素
			app = new AppInfo();
			inApp = true;
		} else if (localName.equals("ScreenShots")) {
			// Each ScreenShots start replaces the list, so a second ScreenShots inside one App
			// discards the earlier images.
			app.screenShots = new ArrayList();
		}
	}
}
