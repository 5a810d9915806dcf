// Stand-in for ordermate.signals.FireAndForgetSignal: emit returns at once and the slots run on a new thread of the application's thread group.
package ordermate.signals;

public class FireAndForgetSignal<A, B, C, D, E> extends StandardSignal<A, B, C, D, E> {
	public FireAndForgetSignal(Class<?>... types) {
		super(types, new String[types.length]);
	}

	@Override
	public void emit(final Object... args) {
		new Thread(getAppThreadGroup(), new Runnable() {
			public void run() {
				FireAndForgetSignal.super.emit(args);
			}
		}, "FireAndForgetSignal").start();
	}
}
