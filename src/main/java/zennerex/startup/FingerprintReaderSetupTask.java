/*
 * On a terminal with a fingerprint scanner, routes scanner input to the input adapter's
 * fingerprint signal and creates the clock-on listener; other terminals only report progress.
 */
package zennerex.startup;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.database.hardware.Terminal;

import zennerex.ZenneRexInputAdapter;
import zennerex.gui.fingerprint.FingerprintDespatch;
import zennerex.gui.screens.admin.clockonclockoff.ZennerexFingerprintListener;

public class FingerprintReaderSetupTask extends AbstractTask 
{

	@Override
	public String getName() {
		return "Fingerprint Reader Setup";
	}

	@Override
	protected void performTask() throws Exception 
	{
		if (Terminal.getLocalHost().isFingerprintScanner())
		{
			FingerprintDespatch.getInstance().setSignalToUse(ZenneRexInputAdapter.getInstance().fingerprintInput);
			// Called for its side effect of creating the shared listener.
			ZennerexFingerprintListener.getInstance();
		}
		emitProgress();
	}

	@Override
	protected int getTotalSubTasks() 
	{
		return 1;
	}

}
