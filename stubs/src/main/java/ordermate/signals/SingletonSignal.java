// Stand-in for ordermate.signals.SingletonSignal, a class of the missing framework.
package ordermate.signals;

public class SingletonSignal {
}
