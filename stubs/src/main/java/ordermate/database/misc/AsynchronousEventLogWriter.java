// Stand-in for ordermate.database.misc.AsynchronousEventLogWriter, a class of the missing framework.
package ordermate.database.misc;

public class AsynchronousEventLogWriter {
}
