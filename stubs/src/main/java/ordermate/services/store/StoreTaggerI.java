// Stand-in for ordermate.services.store.StoreTaggerI, a class of the missing framework.
package ordermate.services.store;

public class StoreTaggerI {
}
