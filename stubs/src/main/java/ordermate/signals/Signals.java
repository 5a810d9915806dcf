// Stand-in for ordermate.signals.Signals: factory of signals and of action listeners that emit one.
package ordermate.signals;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class Signals {
	public static <A, B, C, D, E> Signal<A, B, C, D, E> createSignal() {
		return new StandardSignal<A, B, C, D, E>(new Class<?>[0], new String[0]);
	}

	public static <A> Signal<A, ?, ?, ?, ?> createSignal(Class<? super A> a, String aName) {
		return new StandardSignal<A, Object, Object, Object, Object>(new Class<?>[] { a }, new String[] { aName });
	}

	public static <A, B> Signal<A, B, ?, ?, ?> createSignal(Class<? super A> a, String aName, Class<? super B> b, String bName) {
		return new StandardSignal<A, B, Object, Object, Object>(new Class<?>[] { a, b }, new String[] { aName, bName });
	}

	public static <A, B, C> Signal<A, B, C, ?, ?> createSignal(Class<? super A> a, String aName, Class<? super B> b, String bName, Class<? super C> c, String cName) {
		return new StandardSignal<A, B, C, Object, Object>(new Class<?>[] { a, b, c }, new String[] { aName, bName, cName });
	}

	public static <A, B, C, D> Signal<A, B, C, D, ?> createSignal(Class<? super A> a, String aName, Class<? super B> b, String bName, Class<? super C> c, String cName, Class<? super D> d, String dName) {
		return new StandardSignal<A, B, C, D, Object>(new Class<?>[] { a, b, c, d }, new String[] { aName, bName, cName, dName });
	}

	/** An ActionListener that emits the signal (with no arguments) on each action. */
	public static ActionListener createActionListener(final Signal<?, ?, ?, ?, ?> signal) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				signal.emit();
			}
		};
	}
}
