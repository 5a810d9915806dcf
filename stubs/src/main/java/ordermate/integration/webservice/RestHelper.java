// Stand-in for ordermate.integration.webservice.RestHelper: builds requests to the REST web services (head office, customer portal) over jersey-client; the addresses come from the settings.
package ordermate.integration.webservice;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.api.client.filter.HTTPBasicAuthFilter;

import ordermate.integration.jaxb.customerportal.CustomerPortalResult;

public class RestHelper {
	private static final int TIMEOUT_MILLIS = 10000;
	private final Client client;

	public RestHelper() {
		ClientConfig config = new DefaultClientConfig();
		config.getSingletons().add(new CustomerPortalResult.Reader());
		client = Client.create(config);
		client.setConnectTimeout(TIMEOUT_MILLIS);
		client.setReadTimeout(TIMEOUT_MILLIS);
	}

	public WebResource getResource(String url) {
		return client.resource(url);
	}

	public WebResource addBasicAuth(WebResource resource, String user, String password) {
		resource.addFilter(new HTTPBasicAuthFilter(user == null ? "" : user, password == null ? "" : password));
		return resource;
	}

	public WebResource addParameter(WebResource resource, String name, String value) {
		return resource.queryParam(name, value);
	}
}
