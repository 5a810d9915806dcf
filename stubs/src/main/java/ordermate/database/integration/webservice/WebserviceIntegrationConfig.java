// Stand-in for ordermate.database.integration.webservice.WebserviceIntegrationConfig, a class of the missing framework.
package ordermate.database.integration.webservice;

public class WebserviceIntegrationConfig {
}
