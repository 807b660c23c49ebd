/*
 * Unwraps a reply packet into XML text, then parses that text several times. One pass with
 * ReplyHandler fills the fields read here, and each further block present gets its own full pass
 * through WholeTextHandler and that block's parser. An error in the main pass leaves parse, while
 * a failing block pass only skips assigning that block's field. The returned profile always has
 * operInfo.
 */
package com.nq.mdm.net.response;

import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.net.response.info.Dimension;
import com.nq.mdm.net.response.info.Endpoint;
import com.nq.mdm.net.response.info.NextAction;
import com.nq.mdm.net.response.info.MessageInfo;
import com.nq.mdm.net.response.info.PagedList;
import com.nq.mdm.net.response.info.OperInfo;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.NetworkUtils;
import com.nq.mdm.policy.PacketUtil;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Turns a framed reply (16-byte header, 4-byte length, UTF-8 XML with root Response) into a
 * DeviceProfile. The OperID, NextAction, MessageList, DeviceInfo and PushList blocks are read
 * here; every other block is read by its own parser, run only when the block is present. operInfo is
 * always set.
 */
public final class ResponseParser {

	public ResponseParser() {
	}

	/**
	 * @throws Exception when the packet or its XML is malformed (AccountProcessor reports 2008)
	 */
	public final DeviceProfile parse(byte[] body) throws Exception {
		// PacketUtil unwraps the packet first, and the resulting string drives every later pass;
		// an exception here or in the main pass reaches the caller with no profile.
		String xml = PacketUtil.parseResponse(PacketUtil.decodePacket(body));
		MdmLogger.debug("ResponseParser", xml);
		DeviceProfile profile = new DeviceProfile();
		// The main pass runs first because it can create operInfo, and unlike the block passes
		// below, its exceptions are not caught.
		parseXml(xml, new ReplyHandler(profile));
		// A reply with no OperID element still gets an OperInfo with result and errorCode 0 and a
		// null clientUid.
		if (profile.operInfo == null) {
			profile.operInfo = new OperInfo();
		}
		// Each check looks for the opening tag text anywhere in the XML; when the block parser
		// then fails, the profile field is simply not assigned.
		if (xml.contains("<AccountInfo")) {
			AccountInfoParser parser = new AccountInfoParser();
			if (parseBlock(xml, parser)) {
				profile.accountInfo = parser.getAccountInfo();
			}
		}
		if (xml.contains("<AppList")) {
			AppListParser parser = new AppListParser();
			if (parseBlock(xml, parser)) {
				profile.group = parser.getAppList();
			}
		}
		if (xml.contains("<Categories")) {
			CategoriesParser parser = new CategoriesParser();
			if (parseBlock(xml, parser)) {
				profile.groups = parser.getCategories();
			}
		}
		if (xml.contains("<CircleOpero")) {
			CircleOperoParser parser = new CircleOperoParser();
			if (parseBlock(xml, parser)) {
				profile.circleOpero = parser.getCircleOpero();
			}
		}
		if (xml.contains("<AppliStra")) {
			AppliStraParser parser = new AppliStraParser();
			if (parseBlock(xml, parser)) {
				profile.appliStra = parser.getAppliStra();
			}
		}
		if (xml.contains("<ClientUpgrade")) {
			ClientUpgradeParser parser = new ClientUpgradeParser();
			if (parseBlock(xml, parser)) {
				profile.update = parser.getClientUpgrade();
			}
		}
		if (xml.contains("<NewRegCode")) {
			NewRegCodeParser parser = new NewRegCodeParser();
			if (parseBlock(xml, parser)) {
				profile.newRegCode = parser.getNewRegCode();
			}
		}
		if (xml.contains("<Report")) {
			ReportParser parser = new ReportParser();
			if (parseBlock(xml, parser)) {
				profile.report = parser.getReport();
			}
		}
		return profile;
	}

	private static void parseXml(String xml, DefaultHandler handler) throws Exception {
		// A new factory and parser per call keep the passes independent; no parser state carries
		// over between them.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// The handlers compare local names.
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
	}

	/**
	 * Runs one block parser; a failure drops that block only. The text of an element reaches the
	 * parser in one piece (SAX splits text at entities such as &amp;amp;).
	 */
	private static boolean parseBlock(String xml, DefaultHandler handler) {
		try {
			// A failure is logged under the block parser's class name and turned into false, so
			// parse just skips that block's assignment.
			parseXml(xml, new WholeTextHandler(handler));
			return true;
		} catch (Exception e) {
			MdmLogger.error("ResponseParser", handler.getClass().getSimpleName() + ": " + e);
			return false;
		}
	}

	/**
	 * Passes the events on to target, joining the characters() chunks between two tags into one
	 * call.
	 */
	private static final class WholeTextHandler extends DefaultHandler {
		/**
		 * Only these five events are forwarded; other callbacks, such as ignorableWhitespace, fall
		 * back to the no-op versions in DefaultHandler.
		 */
		private final DefaultHandler target;
		private final StringBuilder text = new StringBuilder();

		WholeTextHandler(DefaultHandler target) {
			this.target = target;
		}

		private void flush() throws SAXException {
			// Empty runs send nothing, so the target never gets a zero-length call; for example,
			// the chunks "a", "&" and "b" from "a&amp;b" arrive as one call with "a&b".
			if (text.length() > 0) {
				char[] chars = text.toString().toCharArray();
				// The buffer is cleared before forwarding, so a target that throws does not leave
				// stale text for the next flush.
				text.setLength(0);
				target.characters(chars, 0, chars.length);
			}
		}

		@Override
		public void startDocument() throws SAXException {
			target.startDocument();
		}

		@Override
		public void endDocument() throws SAXException {
			flush();
			target.endDocument();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			// Flushing before each tag event keeps text and tags in document order: text that
			// comes before this tag reaches the target first.
			flush();
			target.startElement(uri, localName, qName, attributes);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			flush();
			target.endElement(uri, localName, qName);
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			// Text is only buffered here; it reaches the target at the next tag or at the document
			// end.
			text.append(ch, start, length);
		}
	}

	/**
	 * Reads OperID into operInfo (Result → result, ErrorCode → errorCode, ClientUID → clientUid),
	 * NextAction into nextAction, MessageList into pagedList, DeviceInfo into endpoint and
	 * dimension, and PushList into pushList.
	 */
	private static final class ReplyHandler extends DefaultHandler {
		private final DeviceProfile profile;
		/**
		 * Both start and end events clear this, so a parent element's value holds only the text
		 * after its last child.
		 */
		private final StringBuilder text = new StringBuilder();
		/**
		 * These flags mark an open block, so child names such as Name are sent to the right
		 * object.
		 */
		private boolean inOperId;
		private boolean inDeviceInfo;
		private boolean inPushList;
		/**
		 * Non-null only while a Message element inside a MessageList is open.
		 */
		private MessageInfo message;

		ReplyHandler(DeviceProfile profile) {
			this.profile = profile;
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// localName is used when the namespace-aware parser sets it; qName is the fallback.
			String name = localName.length() > 0 ? localName : qName;
			text.setLength(0);
			if (name.equals("OperID")) {
				inOperId = true;
				// A repeated OperID replaces the earlier OperInfo, so the last one wins.
				profile.operInfo = new OperInfo();
			} else if (name.equals("MessageList")) {
				profile.pagedList = new PagedList();
				profile.pagedList.pageCount = NetworkUtils.toInt(attributes.getValue("PageCount"));
			} else if (name.equals("Message") && profile.pagedList != null) {
				message = new MessageInfo();
			} else if (name.equals("DeviceInfo")) {
				inDeviceInfo = true;
				profile.endpoint = new Endpoint();
				profile.dimension = new Dimension();
			} else if (name.equals("PushList")) {
				inPushList = true;
				// Each PushList start discards entries from an earlier PushList.
				profile.pushList = new ArrayList();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			String name = localName.length() > 0 ? localName : qName;
			// Values are trimmed, so the text "  1 " converts as "1".
			String value = text.toString().trim();
			text.setLength(0);
			// The open-block checks run in this order, so while an OperID is open, its children
			// are never taken as message or device fields.
			if (inOperId) {
				if (name.equals("ClientUID")) {
					profile.operInfo.clientUid = value;
				} else if (name.equals("Result")) {
					profile.operInfo.result = NetworkUtils.toInt(value);
				} else if (name.equals("ErrorCode")) {
					profile.operInfo.errorCode = NetworkUtils.toInt(value);
				} else if (name.equals("OperID")) {
					inOperId = false;
				}
			} else if (message != null) {
				if (name.equals("Id")) {
					message.id = value;
				} else if (name.equals("Uuid")) {
					message.uuid = value;
				} else if (name.equals("Content")) {
					message.content = value;
					message.body = value;
				} else if (name.equals("Date")) {
					message.date = value;
				} else if (name.equals("Type")) {
					message.type = value;
					message.sourceCode = value;
				} else if (name.equals("Message")) {
					// The message is added on its closing tag and then reset, so later tags fall
					// through to the other branches.
					profile.pagedList.items.add(message);
					message = null;
				}
			} else if (inDeviceInfo) {
				if (name.equals("Name")) {
					profile.endpoint.name = value;
				} else if (name.equals("UserName")) {
					profile.endpoint.userName = value;
				} else if (name.equals("MapViewType")) {
					profile.endpoint.mapViewType = NetworkUtils.toInt(value);
				} else if (name.equals("WifiTolKB")) {
					profile.dimension.wifiKb = NetworkUtils.toInt(value);
				} else if (name.equals("CeluarTolKB")) {
					profile.dimension.celularKb = NetworkUtils.toInt(value);
				} else if (name.equals("DeviceInfo")) {
					inDeviceInfo = false;
				}
			} else if (inPushList) {
				if (name.equals("Push")) {
					profile.pushList.add(value);
				} else if (name.equals("PushList")) {
					inPushList = false;
				}
			} else if (name.equals("NextAction")) {
				int action = NetworkUtils.toInt(value);
				if (action > 0) {
					profile.nextAction = new NextAction(action);
				}
			}
		}
	}
}
