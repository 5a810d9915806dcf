// Stand-in for ordermate.signals.FireAndForgetSignal: emit returns at once and the slots run later on the event dispatch thread of the application's AppContext (a new thread of its thread group posts them there).
package ordermate.signals;

import javax.swing.SwingUtilities;

public class FireAndForgetSignal<A, B, C, D, E> extends StandardSignal<A, B, C, D, E> {
	public FireAndForgetSignal(Class<?>... types) {
		super(types, new String[types.length]);
	}

	@Override
	public void emit(final Object... args) {
		new Thread(getAppThreadGroup(), new Runnable() {
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						FireAndForgetSignal.super.emit(args);
					}
				});
			}
		}, "FireAndForgetSignal").start();
	}
}
