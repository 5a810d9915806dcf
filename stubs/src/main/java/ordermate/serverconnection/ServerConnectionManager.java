// Stand-in for ordermate.serverconnection.ServerConnectionManager, a class of the missing framework.
package ordermate.serverconnection;

public class ServerConnectionManager {
}
