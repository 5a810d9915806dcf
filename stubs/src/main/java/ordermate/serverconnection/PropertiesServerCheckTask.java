// Stand-in for ordermate.serverconnection.PropertiesServerCheckTask, a class of the missing framework.
package ordermate.serverconnection;

public class PropertiesServerCheckTask {
}
