// Stand-in for ordermate.startup.DeadlockLog, a class of the missing framework.
package ordermate.startup;

public class DeadlockLog {
}
