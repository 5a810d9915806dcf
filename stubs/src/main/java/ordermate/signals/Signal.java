// Stand-in for ordermate.signals.Signal, a class of the missing framework.
package ordermate.signals;

public class Signal<T, U, V, W, X> {
}
