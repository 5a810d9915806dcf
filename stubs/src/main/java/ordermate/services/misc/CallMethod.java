// Stand-in for ordermate.services.misc.CallMethod, a class of the missing framework.
package ordermate.services.misc;

public class CallMethod {
}
