// Stand-in for au.com.ordermate.persistence.PersistenceClientSetupTask, a class of the missing framework.
package au.com.ordermate.persistence;

public class PersistenceClientSetupTask {
}
