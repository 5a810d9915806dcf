// Stand-in for au.com.ordermate.util.Assert: checks that log a failure, or throw when set to.
package au.com.ordermate.util;

import ordermate.OrderMate;

public class Assert {
	private static boolean throwsExceptions;

	public static void setThrowsExceptions(boolean throwing) {
		throwsExceptions = throwing;
	}

	public static void isTrue(boolean condition, String message) {
		if (condition) {
			return;
		}
		if (throwsExceptions) {
			throw new IllegalStateException(message);
		}
		OrderMate.LOG.error("Assertion failed: " + message);
	}
}
