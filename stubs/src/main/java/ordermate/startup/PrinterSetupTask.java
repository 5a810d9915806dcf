// Stand-in for ordermate.startup.PrinterSetupTask: readies each active printer (the stand-in prints into a folder per printer under printer.output.folder); a printer that cannot be readied is recorded in the StartupErrorManager and the start goes on.
package ordermate.startup;

import java.io.File;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;
import ordermate.database.hardware.physical.PhysicalPrintDevice;

public class PrinterSetupTask extends AbstractTask {
	private final StartupErrorManager errors;

	public PrinterSetupTask(StartupErrorManager errors) {
		this.errors = errors;
	}

	public String getName() {
		return "Setting up printers";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		String root = Config.getStringValue("printer.output.folder");
		for (PhysicalPrintDevice printer : PhysicalPrintDevice.getAllActivePrintDevices()) {
			File folder = new File(root == null ? "printed" : root, printer.getLabel());
			folder.mkdirs();
			if (folder.isDirectory() && folder.canWrite()) {
				OrderMate.LOG.info("Printer " + printer.getLabel() + " prints into " + folder.getAbsolutePath());
			} else {
				errors.addDeviceNotFoundException(new DeviceNotFoundException(this, "printer " + printer.getLabel(), new String[] { "Check that " + folder.getAbsolutePath()
						+ " can be written (printer.output.folder in ZennerexConfig.ini)" }));
			}
		}
		emitProgress();
	}
}
