// Stand-in for ordermate.database.integration.BarStockConfiguration, a class of the missing framework.
package ordermate.database.integration;

public class BarStockConfiguration {
}
