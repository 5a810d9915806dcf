// Stand-in for ordermate.signals.StandardSignal, a class of the missing framework.
package ordermate.signals;

public class StandardSignal {
}
