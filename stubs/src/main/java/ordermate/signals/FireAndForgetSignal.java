// Stand-in for ordermate.signals.FireAndForgetSignal, a class of the missing framework.
package ordermate.signals;

public class FireAndForgetSignal {
}
