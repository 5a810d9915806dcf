// Stand-in for ordermate.services.misc.CallMethodOnClassExecutable, a class of the missing framework.
package ordermate.services.misc;

public class CallMethodOnClassExecutable {
}
