// Stand-in for ordermate.database.integration.cloudback.CloudBackConfig, a class of the missing framework.
package ordermate.database.integration.cloudback;

public class CloudBackConfig {
}
