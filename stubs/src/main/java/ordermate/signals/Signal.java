// Stand-in for ordermate.signals.Signal: a typed signal whose emit calls every connected slot (a target's method by name, or another signal).
package ordermate.signals;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Signal<A, B, C, D, E> {
	/** The declared argument types and names, in emit order. */
	protected final Class<?>[] types;
	protected final String[] names;
	protected final List<Slot> slots = new CopyOnWriteArrayList<Slot>();

	protected Signal(Class<?>[] types, String[] names) {
		this.types = types;
		this.names = names;
	}

	/** Connects a method of the target, of any visibility and declared anywhere up its class hierarchy. */
	public void connect(Object target, String methodName) {
		slots.add(new Slot(target, methodName, findMethods(target.getClass(), methodName)));
	}

	/** Connects another signal: each emit of this one emits that one with the same arguments. */
	public void connect(Signal<?, ?, ?, ?, ?> other) {
		slots.add(new Slot(other, null, null));
	}

	/** Removes every connection to the target (an object or a signal). */
	public void disconnect(Object target) {
		for (Slot s : slots) {
			if (s.target == target) {
				slots.remove(s);
			}
		}
	}

	public void disconnect(Object target, String methodName) {
		for (Slot s : slots) {
			if (s.target == target && methodName.equals(s.methodName)) {
				slots.remove(s);
			}
		}
	}

	public void disconnectAll() {
		slots.clear();
	}

	public boolean isConnected() {
		return !slots.isEmpty();
	}

	public boolean isConnected(Object target) {
		for (Slot s : slots) {
			if (s.target == target) {
				return true;
			}
		}
		return false;
	}

	/** Calls every connected slot, in connection order, on this thread. */
	public void emit(Object... args) {
		for (Slot s : slots) {
			s.call(args == null ? new Object[] { null } : args);
		}
	}

	private static List<Method> findMethods(Class<?> cls, String name) {
		List<Method> found = new ArrayList<Method>();
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && !m.isBridge() && m.trySetAccessible()) {
					found.add(m);
				}
			}
		}
		if (found.isEmpty()) {
			throw new IllegalArgumentException("No method " + name + " on " + cls.getName());
		}
		return found;
	}

	private static boolean accepts(Class<?> type, Object arg) {
		if (arg == null) {
			return !type.isPrimitive();
		}
		if (type.isPrimitive()) {
			type = java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type, 1), 0).getClass();
		}
		return type.isInstance(arg);
	}

	protected static final class Slot {
		final Object target;
		final String methodName;
		final List<Method> methods;

		Slot(Object target, String methodName, List<Method> methods) {
			this.target = target;
			this.methodName = methodName;
			this.methods = methods;
		}

		/** Calls the method taking the most of the leading arguments that it accepts. */
		void call(Object[] args) {
			if (methods == null) {
				((Signal<?, ?, ?, ?, ?>) target).emit(args);
				return;
			}
			Method best = null;
			for (Method m : methods) {
				if (m.isVarArgs() && m.getParameterTypes().length == 1) {
					invoke(m, new Object[] { args });
					return;
				}
				Class<?>[] p = m.getParameterTypes();
				if (p.length > args.length || (best != null && p.length <= best.getParameterTypes().length)) {
					continue;
				}
				boolean ok = true;
				for (int i = 0; i < p.length && ok; i++) {
					ok = accepts(p[i], args[i]);
				}
				if (ok) {
					best = m;
				}
			}
			if (best == null) {
				throw new IllegalArgumentException("No method " + methodName + " of " + target.getClass().getName() + " takes " + args.length + " such arguments");
			}
			Object[] used = new Object[best.getParameterTypes().length];
			System.arraycopy(args, 0, used, 0, used.length);
			invoke(best, used);
		}

		private void invoke(Method method, Object[] used) {
			try {
				method.invoke(target, used);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			}
		}
	}
}
