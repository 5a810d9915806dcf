// Stand-in for ordermate.persistence.remote.RemotePersistence, a class of the missing framework.
package ordermate.persistence.remote;

public class RemotePersistence {
}
