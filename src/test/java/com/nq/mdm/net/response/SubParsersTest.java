/*
 * Each test runs a small XML reply through a namespace-aware SAX parser into one sub-parser
 * handler, then reads back the object that handler built. The shared parse helper creates a new
 * parser for every document. Each document gets a new handler instance, because a handler keeps
 * the values from the parse it saw. The tests cover number conversion, trimming, a missing element
 * left null, rejection of XML that is not well formed, and text that SAX delivers in several
 * pieces.
 */
package com.nq.mdm.net.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.nq.mdm.net.response.info.AppInfo;
import com.nq.mdm.net.response.info.Option;
import com.nq.mdm.net.response.info.Update;
import com.nq.mdm.net.response.info.VersionInfo;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.SAXParserFactory;
import org.junit.Test;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** The SAX sub-parsers on replies of the shapes the server sends. */
public class SubParsersTest {

    /**
     * Encodes the string as UTF-8 bytes and parses them as a stream. Parse errors come back as
     * SAXException, which the malformed-XML test relies on.
     */
    private static void parse(String xml, DefaultHandler handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With namespace awareness on, SAX reports each element's local name apart from its
        // qualified name when it calls the handler.
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
    }

    @Test
    public void updateInfoReadsVersionBuildAndUrl() throws Exception {
        UpdateInfoParser parser = new UpdateInfoParser();
        parse("<update><lastedVersion>2.1</lastedVersion><lastedBuild>21</lastedBuild>"
                + "<desc>fixes</desc><url>http://127.0.0.1/c.apk</url></update>", parser);
        VersionInfo info = parser.getUpdate();
        assertEquals("2.1", info.lastedVersion);
        // The text "21" becomes the int 21, so lastedBuild is a number field and not a string.
        assertEquals(21, info.lastedBuild);
        assertEquals("http://127.0.0.1/c.apk", info.url);
    }

    @Test
    public void updateInfoBuildThatIsNoNumberIsMinusOne() throws Exception {
        UpdateInfoParser parser = new UpdateInfoParser();
        parse("<update><lastedBuild>12a</lastedBuild></update>", parser);
        // "12a" is not a valid integer. The handler stores -1 instead of letting a number-format
        // error end the parse.
        assertEquals(-1, parser.getUpdate().lastedBuild);
    }

    @Test
    public void clientUpgradeMapsItsFields() throws Exception {
        ClientUpgradeParser parser = new ClientUpgradeParser();
        parse("<Response><ClientUpgrade><LatestVersionCode>7</LatestVersionCode><Size>1024</Size>"
                + "<UpdateURL>u</UpdateURL><StoreURL>s</StoreURL><UpdateTipMsg>new</UpdateTipMsg>"
                + "</ClientUpgrade></Response>", parser);
        Update update = parser.getClientUpgrade();
        // LatestVersionCode and Size are stored as ints, while StoreURL and UpdateTipMsg stay
        // strings.
        assertEquals(7, update.latestVersionCode);
        assertEquals(1024, update.size);
        assertEquals("s", update.storeUrl);
        assertEquals("new", update.updateTipMsg);
    }

    @Test
    public void newRegCodeIsTrimmedAndAbsentStaysNull() throws Exception {
        NewRegCodeParser parser = new NewRegCodeParser();
        parse("<Response><NewRegCode> 44190012345601 </NewRegCode></Response>", parser);
        // The spaces around the element text are removed, leaving only the 14 digits.
        assertEquals("44190012345601", parser.getNewRegCode());

        // A new handler is used so that the code from the previous parse cannot carry over.
        NewRegCodeParser none = new NewRegCodeParser();
        parse("<Response><OperID/></Response>", none);
        // The reply has no NewRegCode element, so the field stays null rather than becoming an
        // empty string.
        assertNull(none.getNewRegCode());
    }

    @Test
    public void malformedXmlIsRefused() throws Exception {
        try {
            // The update element is never closed, so SAX raises SAXException when the document
            // ends. The fail call runs only if the parser accepts the input.
            parse("<update><lastedBuild>3</lastedBuild>", new UpdateInfoParser());
            fail("unclosed element accepted");
        } catch (SAXException expected) {
            // the parser's caller treats this as a failed reply
        }
    }

    @Test
    public void textSplitAtAnEntityIsKeptWhole() throws Exception {
        // SAX may split one text node into several characters callbacks, for example "Tom ", "&"
        // and " Jerry". Each handler below must add the pieces together rather than keep only the
        // last one.
        AppListParser apps = new AppListParser();
        parse("<AppList><App><Title>Tom &amp; Jerry</Title></App></AppList>", apps);
        assertEquals("Tom & Jerry", ((AppInfo) apps.getAppList().members.get(0)).title);
        CategoriesParser categories = new CategoriesParser();
        parse("<Categories><Category><name>Tools &amp; Games</name></Category></Categories>", categories);
        assertEquals("Tools & Games", ((Option) categories.getCategories().get(0)).label);
        ReportParser report = new ReportParser();
        // The newline and space text between elements must not be mixed into ScanId.
        parse("<Report>\n <ScanId>a &amp; b</ScanId>\n</Report>", report);
        assertEquals("a & b", report.getReport().scanId);
        NewRegCodeParser code = new NewRegCodeParser();
        // The character reference &#48; resolves to '0' in its own callback. The code still comes
        // out as the same 14-digit string as in the earlier test.
        parse("<Response><NewRegCode>4419&#48;012345601</NewRegCode></Response>", code);
        assertEquals("44190012345601", code.getNewRegCode());
        ClientUpgradeParser upgrade = new ClientUpgradeParser();
        parse("<ClientUpgrade>\n <UpdateURL>u?a=1&amp;b=2</UpdateURL></ClientUpgrade>", upgrade);
        assertEquals("u?a=1&b=2", upgrade.getClientUpgrade().url);
        CircleOperoParser circles = new CircleOperoParser();
        // The Item's Name attribute "ScanStra" sends its children to scanStra.settings, so the
        // split ValidDay text must be joined there.
        parse("<CircleOpero><Item Name=\"ScanStra\">\n <ValidDay>1&amp;2</ValidDay></Item></CircleOpero>", circles);
        assertEquals("1&2", circles.getCircleOpero().scanStra.settings.validDay);
    }
}
