// Stand-in for ordermate.services.misc.CallMethod: one method call (name and arguments) to make on the server.
package ordermate.services.misc;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CallMethod implements Serializable {
	private final String name;
	private final Serializable[] args;

	public CallMethod(String name, Serializable[] args) {
		this.name = name;
		this.args = args;
	}

	/** Calls the method on the target (a static one when target is null) and returns its result. */
	public Object call(Class<?> cls, Object target) throws Exception {
		for (Method m : cls.getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length && accepts(m.getParameterTypes())) {
				try {
					return m.invoke(target, (Object[]) args);
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
				}
			}
		}
		throw new NoSuchMethodException(cls.getName() + "." + name + " with " + args.length + " argument(s)");
	}

	private boolean accepts(Class<?>[] types) {
		for (int i = 0; i < types.length; i++) {
			if (args[i] != null && !types[i].isPrimitive() && !types[i].isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}
}
