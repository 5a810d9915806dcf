// Stand-in for ordermate.database.integration.cloudback.CloudServerType, a class of the missing framework.
package ordermate.database.integration.cloudback;

public class CloudServerType {
}
