// Stand-in for ordermate.database.integration.online.OnlineIntegrationETA, a class of the missing framework.
package ordermate.database.integration.online;

public class OnlineIntegrationETA {
}
