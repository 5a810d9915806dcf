// Stand-in for ordermate.integration.jaxb.customerportal.CustomerPortalResult: the customer portal's answer (result code, 0 for success, and its description), read from its XML body <customerPortalResult><resultCode/><resultDesc/></customerPortalResult>.
package ordermate.integration.jaxb.customerportal;

import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class CustomerPortalResult {
	private final Integer resultCode;
	private final String resultDesc;

	public CustomerPortalResult(Integer resultCode, String resultDesc) {
		this.resultCode = resultCode;
		this.resultDesc = resultDesc;
	}

	public Integer getResultCode() {
		return resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	/** Reads the result from a response body. */
	public static class Reader implements MessageBodyReader<CustomerPortalResult> {
		public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
			return type == CustomerPortalResult.class;
		}

		public CustomerPortalResult readFrom(Class<CustomerPortalResult> type, Type genericType, Annotation[] annotations, MediaType mediaType,
				MultivaluedMap<String, String> headers, InputStream body) throws java.io.IOException {
			try {
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(body);
				String code = text(doc, "resultCode");
				return new CustomerPortalResult(code == null ? null : Integer.valueOf(code.trim()), text(doc, "resultDesc"));
			} catch (Exception ex) {
				throw new java.io.IOException("Unreadable customer portal result", ex);
			}
		}

		private static String text(Document doc, String tag) {
			NodeList nodes = doc.getElementsByTagName(tag);
			return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
		}
	}
}
