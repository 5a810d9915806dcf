// Stand-in for ordermate.database.integration.adyen.AdyenIntegrationConfig, a class of the missing framework.
package ordermate.database.integration.adyen;

public class AdyenIntegrationConfig {
}
