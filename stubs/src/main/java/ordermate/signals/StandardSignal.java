// Stand-in for ordermate.signals.StandardSignal: the signal that Signals.createSignal makes; keeps the application's AppContext for slots run off the emitting thread.
package ordermate.signals;

import sun.awt.AppContext;

public class StandardSignal<A, B, C, D, E> extends Signal<A, B, C, D, E> {
	private static AppContext appContext;

	protected StandardSignal(Class<?>[] types, String[] names) {
		super(types, names);
	}

	public static void setAppContext(AppContext context) {
		appContext = context;
	}

	/** The thread group of the application's AppContext (where Swing calls belong), or this thread's group before it is set. */
	protected static ThreadGroup getAppThreadGroup() {
		return appContext == null ? Thread.currentThread().getThreadGroup() : appContext.getThreadGroup();
	}
}
