// Stand-in for ordermate.startup.EDTDebugThreadCheckTask, a class of the missing framework.
package ordermate.startup;

public class EDTDebugThreadCheckTask {
}
