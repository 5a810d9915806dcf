// Stand-in for ordermate.database.integration.webservice.WebserviceIntegrationType, a class of the missing framework.
package ordermate.database.integration.webservice;

public class WebserviceIntegrationType {
}
