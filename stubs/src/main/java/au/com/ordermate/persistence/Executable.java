// Stand-in for au.com.ordermate.persistence.Executable: work sent to the server and run there.
package au.com.ordermate.persistence;

import java.io.Serializable;

public interface Executable extends Serializable {
	Object execute() throws Exception;
}
