// Stand-in for au.com.ordermate.dockets.XMLDocketScanner: walks a docket's XML (<line>, <row left right>) and hands each part to its commander.
package au.com.ordermate.dockets;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLDocketScanner {
	private final HtmlReceiptCommander commander;

	public XMLDocketScanner(HtmlReceiptCommander commander) {
		this.commander = commander;
	}

	/** The commander's output for the docket; wholePage wraps it as a complete HTML page. */
	public String visitDocument(String xml, boolean wholePage) throws ParserConfigurationException, IOException, SAXException {
		Element docket = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		commander.start();
		for (Node node = docket.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				Element part = (Element) node;
				if ("row".equals(part.getTagName())) {
					commander.row(part.getAttribute("left"), part.getAttribute("right"));
				} else {
					commander.line(part.getTextContent());
				}
			}
		}
		String html = commander.finish();
		return wholePage ? "<html><body>" + html + "</body></html>" : html;
	}
}
