// Stand-in for ordermate.signals.SingletonSignal: a signal with at most one slot; a new connection replaces the previous one.
package ordermate.signals;

public class SingletonSignal<A, B, C, D, E> extends StandardSignal<A, B, C, D, E> {
	public SingletonSignal() {
		super(new Class<?>[0], new String[0]);
	}

	@Override
	public void connect(Object target, String methodName) {
		slots.clear();
		super.connect(target, methodName);
	}

	@Override
	public void connect(Signal<?, ?, ?, ?, ?> other) {
		slots.clear();
		super.connect(other);
	}
}
