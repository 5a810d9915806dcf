// Stand-in for ordermate.dockets.groovy.XmlDocket: a docket laid out as XML (<docket> of <line> texts and <row left right> pairs) from its template and parameters.
package ordermate.dockets.groovy;

import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ordermate.database.docket.DocketTemplate;

public class XmlDocket {
	protected List<Object> params;
	private DocketTemplate template;
	private Document document;
	private Element docket;

	public void setParams(List<Object> params) {
		this.params = params;
	}

	public void setTemplate(DocketTemplate template) {
		this.template = template;
	}

	/** The template's text lines head the docket, then the body that the kind of docket lays out. */
	public String generateXml() {
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			docket = document.createElement("docket");
			document.appendChild(docket);
			if (template != null && template.getTemplate() != null) {
				for (String line : template.getTemplate().split("\n")) {
					addLine(line);
				}
			}
			addBody();
			Transformer out = TransformerFactory.newInstance().newTransformer();
			out.setOutputProperty(OutputKeys.INDENT, "yes");
			StringWriter xml = new StringWriter();
			out.transform(new DOMSource(document), new StreamResult(xml));
			return xml.toString();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot lay out the docket", e);
		}
	}

	/** Lays out the parameters, one line each. */
	protected void addBody() {
		for (Object param : params) {
			addLine(String.valueOf(param));
		}
	}

	protected void addLine(String text) {
		Element line = document.createElement("line");
		line.setTextContent(text);
		docket.appendChild(line);
	}

	protected void addRow(String left, String right) {
		Element row = document.createElement("row");
		row.setAttribute("left", left);
		row.setAttribute("right", right);
		docket.appendChild(row);
	}
}
