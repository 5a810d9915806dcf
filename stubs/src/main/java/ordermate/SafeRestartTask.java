// Stand-in for ordermate.SafeRestartTask, a class of the missing framework.
package ordermate;

public class SafeRestartTask {
}
