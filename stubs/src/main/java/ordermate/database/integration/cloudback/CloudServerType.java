// Stand-in for ordermate.database.integration.cloudback.CloudServerType: the cloud services a terminal can be set up for.
package ordermate.database.integration.cloudback;

public enum CloudServerType {
	PiggyBack
}
