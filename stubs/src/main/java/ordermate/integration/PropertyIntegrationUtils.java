// Stand-in for ordermate.integration.PropertyIntegrationUtils, a class of the missing framework.
package ordermate.integration;

public class PropertyIntegrationUtils {
}
