// Stand-in for ordermate.database.integration.bartabs.BarTabsConfiguration, a class of the missing framework.
package ordermate.database.integration.bartabs;

public class BarTabsConfiguration {
}
