package com.nq.mdm.net.response;

import com.nq.mdm.net.response.info.Entry;
import com.nq.mdm.net.response.info.Report;
import com.nq.mdm.net.response.info.Stat;
import com.nq.mdm.net.response.wrapper.Section;
import com.nq.mdm.operator.NetworkUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Parses AppliStra into a Section, with each Item becoming a Report. App rules inside WhiteList go
 * to incoming, and those inside BlackList go to outgoing.
 */
public final class AppliStraParser extends DefaultHandler2 {
	private String text = "";
	private Section appliStra = null;
	
	private boolean inAppliStra = false;
	private boolean inWhiteList = false;
	private boolean inBlackList = false;
	private boolean inPkgApp = false;
	private boolean inKindApp = false;
	
	private boolean hasText = false;
	private Report strategyItem = null;
	private Entry pkgRule = null;
	private Stat kindRule = null;

	/**
	 * Fills the kind rule (App Type 2). On the App end tag it is added to outgoing for listType 1
	 * or incoming for 2; any other value drops it.
	 */
	private void parseRule(String localName, int listType) {
		if (localName.equals("Level")) {
			kindRule.total = NetworkUtils.toInt(text.trim());
		} else if (localName.equals("Class")) {
			kindRule.used = NetworkUtils.toInt(text.trim());
		} else if (localName.equals("ExcuteAction")) {
			kindRule.remaining = NetworkUtils.toInt(text.trim());
		} else if (localName.equals("ExcuteDescribe")) {
			// String fields are stored untrimmed, while numeric fields are trimmed before
			// conversion.
			kindRule.unit = text;
		} else if (localName.equals("App")) {
			inKindApp = false;
			switch (listType) {
			case 1:
				strategyItem.outgoing.first.add(kindRule);
				break;
			case 2:
				strategyItem.incoming.first.add(kindRule);
				break;
			}
		}
	}

	/**
	 * Fills the package rule (App Type 1) and files it on the App end tag, in the same way as
	 * parseRule.
	 */
	private void parsePkg(String localName, int listType) {
		if (localName.equals("PkgName")) {
			pkgRule.name = text;
		} else if (localName.equals("Name")) {
			pkgRule.value = text;
		} else if (localName.equals("ExcuteAction")) {
			pkgRule.type = NetworkUtils.toInt(text.trim());
		} else if (localName.equals("ExcuteDescribe")) {
			pkgRule.description = text;
		} else if (localName.equals("App")) {
			inPkgApp = false;
			switch (listType) {
			case 1:
				strategyItem.outgoing.second.add(pkgRule);
				break;
			case 2:
				strategyItem.incoming.second.add(pkgRule);
				break;
			}
		}
	}

	public final Section getAppliStra() {
		return appliStra;
	}

	/**
	 * hasText joins the chunks of one element. startElement clears it, so the first chunk after a
	 * new tag replaces the old text.
	 */
	@Override
	public final void characters(char[] ch, int start, int length) {
		if (inAppliStra) { // 开始处理字符串元素
			if (hasText) {
				text += (new String(ch, start, length));
			} else {
				text = (new String(ch, start, length));
			}
			hasText = true;
		}
	}

	@Override
	public final void endDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public final void endElement(String uri, String localName, String name) {
		if (inAppliStra) {
			if (localName.equals("DownVersion")) {
				appliStra.name = text;
			} else if (localName.equals("StraName")) {
				strategyItem.time = text;
			} else if (localName.equals("StraID")) {
				strategyItem.state = NetworkUtils.toInt(text.trim());
			} else if (localName.equals("Period")) {
				strategyItem.id = NetworkUtils.toInt(text.trim());
			} else if (localName.equals("ValidDay")) {
				strategyItem.title = text;
			} else if (localName.equals("OnNetBeg")) {
				strategyItem.content = text;
			} else if (localName.equals("OnNetEnd")) {
				strategyItem.sender = text;
			} else if (localName.equals("WhiteList")) {
				inWhiteList = false;
			} else if (localName.equals("BlackList")) {
				inBlackList = false;
			} else if (localName.equals("Item")) {
				// The Item is added on its end tag. StraName, StraID and the other Item fields are
				// written to the Report created at Item start, so they hit null before any Item.
				appliStra.items.add(strategyItem);
			} else if (localName.equals("AppliStra")) {
				inAppliStra = false;
			} else {
				// WhiteList is checked first, so if both list flags are set the rules go to
				// incoming.
				if (inWhiteList) {
					if (inPkgApp) {
						parsePkg(localName, 2);
					} else if (inKindApp) {
						parseRule(localName, 2);
					}
				} else {
					if (inBlackList) {
						if (inPkgApp) {
							parsePkg(localName, 1);
						} else if (inKindApp) {
							parseRule(localName, 1);
						}
					}
				}
			}
			text = "";
		}
	}

	@Override
	public final void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public final void startElement(String uri, String localName, String name, Attributes attributes) {
		hasText = false;

		if (localName.equals("AppliStra")) { // 开始处理AppliStra元素
			appliStra = new Section();
			inAppliStra = true;
		} else if (localName.equals("Item")) {
			strategyItem = new Report();
		} else if (localName.equals("WhiteList")) {
			inWhiteList = true;
		} else if (localName.equals("BlackList")) {
			inBlackList = true;
		} else if (localName.equals("App")) {
			// Type is required on every App, because a missing or non-numeric value makes parseInt
			// throw. Other Type values create no rule, and that App's children are ignored.
			if (Integer.parseInt(attributes.getValue("Type")) == 1) {
				pkgRule = new Entry();
				inPkgApp = true;
			} else if (Integer.parseInt(attributes.getValue("Type")) == 2) {
				kindRule = new Stat();
				inKindApp = true;
			}
		}
	}
}
