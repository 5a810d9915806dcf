// Stand-in for ordermate.database.integration.online.OnlineAccountSource, a class of the missing framework.
package ordermate.database.integration.online;

public class OnlineAccountSource {
}
