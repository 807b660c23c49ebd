package com.nq.mdm.net.response;

import com.nq.mdm.net.response.info.KindRule;
import com.nq.mdm.net.response.info.PkgRule;
import com.nq.mdm.net.response.info.StrategyItem;
import com.nq.mdm.net.response.wrapper.AppliStra;
import com.nq.mdm.operator.NetworkUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Parses AppliStra into an AppliStra, with each Item becoming a StrategyItem. App rules inside WhiteList go
 * to whiteList, and those inside BlackList go to blackList.
 */
public final class AppliStraParser extends DefaultHandler2 {
	private String text = "";
	private AppliStra appliStra = null;
	
	private boolean inAppliStra = false;
	private boolean inWhiteList = false;
	private boolean inBlackList = false;
	private boolean inPkgApp = false;
	private boolean inKindApp = false;
	
	private boolean hasText = false;
	private StrategyItem strategyItem = null;
	private PkgRule pkgRule = null;
	private KindRule kindRule = null;

	/**
	 * Fills the kind rule (App Type 2). On the App end tag it is added to blackList for listType 1
	 * or whiteList for 2; any other value drops it.
	 */
	private void parseRule(String localName, int listType) {
		if (localName.equals("Level")) {
			kindRule.level = NetworkUtils.toInt(text.trim());
		} else if (localName.equals("Class")) {
			kindRule.appClass = NetworkUtils.toInt(text.trim());
		} else if (localName.equals("ExcuteAction")) {
			kindRule.action = NetworkUtils.toInt(text.trim());
		} else if (localName.equals("ExcuteDescribe")) {
			// String fields are stored untrimmed, while numeric fields are trimmed before
			// conversion.
			kindRule.description = text;
		} else if (localName.equals("App")) {
			inKindApp = false;
			switch (listType) {
			case 1:
				strategyItem.blackList.kindRules.add(kindRule);
				break;
			case 2:
				strategyItem.whiteList.kindRules.add(kindRule);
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
			pkgRule.pkgName = text;
		} else if (localName.equals("Name")) {
			pkgRule.name = text;
		} else if (localName.equals("ExcuteAction")) {
			pkgRule.action = NetworkUtils.toInt(text.trim());
		} else if (localName.equals("ExcuteDescribe")) {
			pkgRule.description = text;
		} else if (localName.equals("App")) {
			inPkgApp = false;
			switch (listType) {
			case 1:
				strategyItem.blackList.pkgRules.add(pkgRule);
				break;
			case 2:
				strategyItem.whiteList.pkgRules.add(pkgRule);
				break;
			}
		}
	}

	public final AppliStra getAppliStra() {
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
		super.endDocument();
	}

	@Override
	public final void endElement(String uri, String localName, String name) {
		if (inAppliStra) {
			if (localName.equals("DownVersion")) {
				appliStra.version = text;
			} else if (localName.equals("StraName")) {
				strategyItem.straName = text;
			} else if (localName.equals("StraID")) {
				strategyItem.straId = NetworkUtils.toInt(text.trim());
			} else if (localName.equals("Period")) {
				strategyItem.period = NetworkUtils.toInt(text.trim());
			} else if (localName.equals("ValidDay")) {
				strategyItem.validDay = text;
			} else if (localName.equals("OnNetBeg")) {
				strategyItem.onNetBeg = text;
			} else if (localName.equals("OnNetEnd")) {
				strategyItem.onNetEnd = text;
			} else if (localName.equals("WhiteList")) {
				inWhiteList = false;
			} else if (localName.equals("BlackList")) {
				inBlackList = false;
			} else if (localName.equals("Item")) {
				// The Item is added on its end tag. StraName, StraID and the other Item fields are
				// written to the StrategyItem created at Item start, so they hit null before any Item.
				appliStra.items.add(strategyItem);
			} else if (localName.equals("AppliStra")) {
				inAppliStra = false;
			} else {
				// WhiteList is checked first, so if both list flags are set the rules go to
				// whiteList.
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
			appliStra = new AppliStra();
			inAppliStra = true;
		} else if (localName.equals("Item")) {
			strategyItem = new StrategyItem();
		} else if (localName.equals("WhiteList")) {
			inWhiteList = true;
		} else if (localName.equals("BlackList")) {
			inBlackList = true;
		} else if (localName.equals("App")) {
			// Type is required on every App, because a missing or non-numeric value makes parseInt
			// throw. Other Type values create no rule, and that App's children are ignored.
			if (Integer.parseInt(attributes.getValue("Type")) == 1) {
				pkgRule = new PkgRule();
				inPkgApp = true;
			} else if (Integer.parseInt(attributes.getValue("Type")) == 2) {
				kindRule = new KindRule();
				inKindApp = true;
			}
		}
	}
}
