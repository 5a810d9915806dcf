// Stand-in for the head office server's REST services (menu item search, customer portal password), served on this machine at the address in system_ho_config; it answers from the group's menu and customers in the database, which this site shares.
package ordermate.integration.webservice;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.OrderMate;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.misc.HOConfig;
import ordermate.database.sales.Customer;
import ordermate.hom.synchronisation.LocalIdTranslator;

public class HeadOfficeServer {
	private static HttpServer server;

	/** Serves head office at its configured address when that is this machine; once. */
	public static synchronized void serve() throws IOException {
		HOConfig config = HOConfig.getInstance();
		if (server != null || !config.isConfigured()) {
			return;
		}
		URI location = URI.create(config.getServerLocation());
		if (!"127.0.0.1".equals(location.getHost())) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", location.getPort()), 0);
		server.createContext(location.getPath() + "integration/menu/searchitem", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// One "label=master id" line per menu item of the group whose label holds the text.
				StringBuilder found = new StringBuilder();
				List<InventoryItem> items = PersistenceManager.getObjectList(InventoryItem.class, "SELECT * FROM " + InventoryItem.TABLE_NAME
						+ " WHERE master_id IS NOT NULL AND LOWER(label) LIKE ? ORDER BY label", new Object[] { "%" + query(exchange).get("labellike").toLowerCase() + "%" });
				for (InventoryItem item : items) {
					found.append(found.length() == 0 ? "" : "\r\n").append(item.getLabel()).append('=').append(item.getPropertyValue(InventoryItem.Properties.MASTER_ID));
				}
				answer(exchange, found.toString());
			}
		});
		server.createContext(location.getPath() + "portal/customer/updateCustomer", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = query(exchange);
				long id = new LocalIdTranslator().convertToLocalId(Long.valueOf(query.get("id")));
				Customer customer = PersistenceManager.getByID(id, Customer.class);
				boolean known = customer != null && query.get("pwd") != null && query.get("pwd").length() > 0;
				OrderMate.LOG.info("Head office: portal password of customer " + id + (known ? " set" : " refused"));
				answer(exchange, "<customerPortalResult><resultCode>" + (known ? 0 : 1) + "</resultCode><resultDesc>"
						+ (known ? "Password updated" : "No such customer") + "</resultDesc></customerPortalResult>");
			}
		});
		server.start();
		OrderMate.LOG.info("Head office served at " + location);
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return values;
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
