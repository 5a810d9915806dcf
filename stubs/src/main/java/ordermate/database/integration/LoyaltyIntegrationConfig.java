// Stand-in for ordermate.database.integration.LoyaltyIntegrationConfig, a class of the missing framework.
package ordermate.database.integration;

public class LoyaltyIntegrationConfig {
}
