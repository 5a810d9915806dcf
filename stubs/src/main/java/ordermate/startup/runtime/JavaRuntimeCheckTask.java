// Stand-in for ordermate.startup.runtime.JavaRuntimeCheckTask: logs the runtime the program runs on and warns when its memory is short.
package ordermate.startup.runtime;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;

public class JavaRuntimeCheckTask extends AbstractTask {
	private static final long MIN_HEAP_MB = 256;
	private final String productName;

	public JavaRuntimeCheckTask(String productName) {
		this.productName = productName;
	}

	public String getName() {
		return "Checking the Java runtime";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		long maxMb = Runtime.getRuntime().maxMemory() / (1024 * 1024);
		OrderMate.LOG.info(productName + " runs on " + System.getProperty("java.vm.name") + " " + System.getProperty("java.runtime.version") + " ("
				+ System.getProperty("os.name") + " " + System.getProperty("os.arch") + "), " + Runtime.getRuntime().availableProcessors() + " cpus, max heap " + maxMb + " MB");
		if (maxMb < MIN_HEAP_MB) {
			OrderMate.LOG.warn(productName + " has only " + maxMb + " MB of heap; " + MIN_HEAP_MB + " MB or more is advised (-Xmx)");
		}
		emitProgress();
	}
}
