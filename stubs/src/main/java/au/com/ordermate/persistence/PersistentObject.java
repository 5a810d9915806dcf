// Stand-in for au.com.ordermate.persistence.PersistentObject, a class of the missing framework.
package au.com.ordermate.persistence;

public class PersistentObject {
}
