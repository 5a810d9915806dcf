/*
 * Starts the Posiflex reader when the local terminal enables it, and passes each string it signals
 * to the input adapter as proximity-reader input. Progress is emitted once whether or not the
 * reader is set up.
 */
package zennerex.startup;

import javax.swing.SwingUtilities;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;

import zennerex.ZenneRexInputAdapter;
import zennerex.hardware.posiflex.PosiflexRFIDReader;

/** The setup of Posiflex reader(s) */
public class PosiflexReaderSetupTask extends AbstractTask{

	@Override
	public String getName() {
		return "Posiflex reader setup task";
	}

	@Override
	protected void performTask() throws Exception {
		if(Terminal.getLocalHost().isPosiflexReaderEnabled()){
			OrderMate.LOG.info("Setting up Posiflex Reader...");
			PosiflexRFIDReader.getInstance().stateChangeSignal.connect(this, "moreEmit");
			PosiflexRFIDReader.getInstance().startReading();
		}

		emitProgress();
	}

	/**
	 * The signal connection calls this method by name. The emit is deferred to the Swing event
	 * thread, so it runs there rather than on the thread that signalled.
	 */
	public void moreEmit(final String toEmit) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ZenneRexInputAdapter.getInstance().proximityReaderInput.emit(toEmit);
			}
		});
	}

	@Override
	protected int getTotalSubTasks() {
		return 1;
	}

}
