// Stand-in for ordermate.database.misc.AsynchronousEventLogWriter: saves terminal event log rows one by one on a background thread, so logging never holds up the screen.
package ordermate.database.misc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import ordermate.OrderMate;

public class AsynchronousEventLogWriter {
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "Event log writer");
			t.setDaemon(true);
			return t;
		}
	});

	public void write(final TerminalEventLog entry) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					entry.save();
				} catch (RuntimeException e) {
					OrderMate.LOG.warn("Could not write event log entry " + entry.getLabel(), e);
				}
			}
		});
	}
}
