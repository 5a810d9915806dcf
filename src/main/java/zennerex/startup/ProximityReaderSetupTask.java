/*
 * Starts each proximity reader listed as available on the local terminal, then has the ZenneRex
 * input adapter set them up. An I/O failure on a reader is rethrown as a setup exception that
 * names the reader and its port, and any readers after it are not started.
 */
package zennerex.startup;

import au.com.ordermate.guicore.task.AbstractTask;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.ProximityReader;
import ordermate.gui.InputAdapterFactory;
import ordermate.startup.OrderMateSetupException;

import zennerex.ZenneRexInputAdapter;

public class ProximityReaderSetupTask extends AbstractTask{

	public final int getTotalSubTasks() {
		return 1;
	}

	public final String getName() {
		return "Setting up proximity readers";
	}

	public final void performTask() throws Exception{
		//initialize proximity readers
		List proximityReaders = Terminal.getLocalHost().getAvailableProximityReaders();
		// The list and iterator are raw, so each element is cast to ProximityReader, and an
		// element of another type would throw ClassCastException.
		Iterator i = proximityReaders.iterator();
		while(i.hasNext()){
			ProximityReader reader = (ProximityReader) i.next();
			try {
				reader.startup(Terminal.getLocalHost());
			} catch (IOException e) {
				throw new OrderMateSetupException(this, "Cannot communicate with Proximity Reader \"" + reader.getLabel() + "\"", new String[]{"Check that the proximity reader is plugged in to " + reader.getPort()}, e, true);
			}
		}
		((ZenneRexInputAdapter) InputAdapterFactory.getAdapter()).setupProximityReaders();

		emitProgress();
	}
}
