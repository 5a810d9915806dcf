// Stand-in for ordermate.database.integration.online.OnlineIntegrationConfig, a class of the missing framework.
package ordermate.database.integration.online;

public class OnlineIntegrationConfig {
}
