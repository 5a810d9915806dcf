// Stand-in for ordermate.startup.runtime.JavaRuntimeCheckTask, a class of the missing framework.
package ordermate.startup.runtime;

public class JavaRuntimeCheckTask {
}
