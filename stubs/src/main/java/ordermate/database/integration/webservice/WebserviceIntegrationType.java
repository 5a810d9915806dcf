// Stand-in for ordermate.database.integration.webservice.WebserviceIntegrationType: how a web service is logged in to.
package ordermate.database.integration.webservice;

public enum WebserviceIntegrationType {
	Basic
}
