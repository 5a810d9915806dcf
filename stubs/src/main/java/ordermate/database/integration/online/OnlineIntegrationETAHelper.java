// Stand-in for ordermate.database.integration.online.OnlineIntegrationETAHelper, a class of the missing framework.
package ordermate.database.integration.online;

public class OnlineIntegrationETAHelper {
}
