// Stand-in for ordermate.startup.UniqueTask, a class of the missing framework.
package ordermate.startup;

public class UniqueTask {
}
