// Stand-in for ordermate.serverconnection.ManagerScreenWrapper, a class of the missing framework.
package ordermate.serverconnection;

public class ManagerScreenWrapper {
}
