// Stand-in for ordermate.database.integration.cloudback.CloudBackProperty, a class of the missing framework.
package ordermate.database.integration.cloudback;

public class CloudBackProperty {
}
