// Stand-in for ordermate.database.integration.webservice.WebserviceIntegrationConfig: the address and login of an outside file or web service, by description.
package ordermate.database.integration.webservice;

import au.com.ordermate.persistence.PersistentObject;

public class WebserviceIntegrationConfig extends PersistentObject {
	public static final String TABLE_NAME = "config_integration_webservice";

	public static class Properties {
		public static final Property<String> DESCRIPTION = new Property<String>(WebserviceIntegrationConfig.class, "description", String.class);
		public static final Property<String> URL = new Property<String>(WebserviceIntegrationConfig.class, "url", String.class);
		public static final Property<String> USERNAME = new Property<String>(WebserviceIntegrationConfig.class, "username", String.class);
		public static final Property<String> PASSWORD = new Property<String>(WebserviceIntegrationConfig.class, "password", String.class);
		public static final Property<String> ENDPOINT_URL = new Property<String>(WebserviceIntegrationConfig.class, "endpointUrl", String.class);
		public static final Property<WebserviceIntegrationType> WEBSERVICE_TYPE = new Property<WebserviceIntegrationType>(WebserviceIntegrationConfig.class,
				"webserviceType", WebserviceIntegrationType.class);
	}

	public WebserviceIntegrationConfig() {
	}

	public void setDescription(String description) {
		set(Properties.DESCRIPTION, description);
	}

	public String getUrl() {
		return get(Properties.URL);
	}

	public void setUrl(String url) {
		set(Properties.URL, url);
	}

	public String getUsername() {
		return get(Properties.USERNAME);
	}

	public void setUsername(String username) {
		set(Properties.USERNAME, username);
	}

	public String getPassword() {
		return get(Properties.PASSWORD);
	}

	public void setPassword(String password) {
		set(Properties.PASSWORD, password);
	}

	public String getEndpointUrl() {
		return get(Properties.ENDPOINT_URL);
	}

	public void setEndpointUrl(String endpointUrl) {
		set(Properties.ENDPOINT_URL, endpointUrl);
	}

	public void setWebserviceType(WebserviceIntegrationType type) {
		set(Properties.WEBSERVICE_TYPE, type);
	}
}
