// Stand-in for au.com.ordermate.persistence.PersistentObjectI: what every stored object offers.
package au.com.ordermate.persistence;

public interface PersistentObjectI {
	Long getID();

	boolean isPersistent();

	void save();

	void delete();
}
