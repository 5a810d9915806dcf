// Stand-in for ordermate.signals.Signals, a class of the missing framework.
package ordermate.signals;

public class Signals {
}
