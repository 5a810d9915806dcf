// Stand-in for ordermate.services.misc.CallMethodOnClassExecutable: runs a chain of method calls on a class on the server.
package ordermate.services.misc;

import java.io.Serializable;

import au.com.ordermate.persistence.Executable;

/** The first call is static on the class; each next call is made on the previous result. */
public class CallMethodOnClassExecutable implements Executable {
	private final String className;
	private final CallMethod[] calls;

	public CallMethodOnClassExecutable(String className, CallMethod[] calls) {
		this.className = className;
		this.calls = calls;
	}

	/** Calls without arguments, e.g. {"getInstance", "update"}. */
	public CallMethodOnClassExecutable(String className, String[] methodNames) {
		this.className = className;
		this.calls = new CallMethod[methodNames.length];
		for (int i = 0; i < methodNames.length; i++) {
			calls[i] = new CallMethod(methodNames[i], new Serializable[0]);
		}
	}

	public Object execute() throws Exception {
		Class<?> cls = Class.forName(className);
		Object result = null;
		for (int i = 0; i < calls.length; i++) {
			result = calls[i].call(i == 0 ? cls : result.getClass(), i == 0 ? null : result);
		}
		return result;
	}
}
