// Stand-in for ordermate.startup.OrderMateSetupException: a startup failure with its fixes; main exits on a fatal one and offers Continue/Exit (dropping the failed task) otherwise.
package ordermate.startup;

import au.com.ordermate.guicore.task.Task;

public class OrderMateSetupException extends RuntimeException {
	private final Task failedTask;
	private final String[] fixes;
	private final boolean fatal;

	public OrderMateSetupException(Task failedTask, String message, String[] fixes, boolean fatal) {
		this(failedTask, message, fixes, null, fatal);
	}

	public OrderMateSetupException(Task failedTask, String message, String[] fixes, Exception cause, boolean fatal) {
		super(message, cause);
		this.failedTask = failedTask;
		this.fixes = fixes;
		this.fatal = fatal;
	}

	public Task getFailedTask() {
		return failedTask;
	}

	public boolean isFatal() {
		return fatal;
	}

	/** The message as a heading with the fixes listed under it. */
	public String getHTMLMessage() {
		StringBuilder html = new StringBuilder("<html><h2>").append(getMessage()).append("</h2>");
		if (fixes != null && fixes.length > 0) {
			html.append("<ul>");
			for (String fix : fixes) {
				html.append("<li>").append(fix).append("</li>");
			}
			html.append("</ul>");
		}
		return html.append("</html>").toString();
	}
}
