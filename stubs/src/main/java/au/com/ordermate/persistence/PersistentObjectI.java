// Stand-in for au.com.ordermate.persistence.PersistentObjectI, a class of the missing framework.
package au.com.ordermate.persistence;

public class PersistentObjectI {
}
