// Stand-in for au.com.ordermate.persistence.PersistenceManager, a class of the missing framework.
package au.com.ordermate.persistence;

public class PersistenceManager {
}
