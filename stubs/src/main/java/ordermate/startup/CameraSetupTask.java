// Stand-in for ordermate.startup.CameraSetupTask: checks that this terminal's CCTV camera host (host[:port]) can be found; DeviceNotFoundException when it cannot.
package ordermate.startup;

import java.net.InetAddress;
import java.net.UnknownHostException;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;

public class CameraSetupTask extends AbstractTask {
	public String getName() {
		return "Setting up the camera";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		String camera = Terminal.getLocalHost().getCCTVCamera();
		if (camera != null && camera.trim().length() > 0) {
			String host = camera.trim().split(":")[0];
			try {
				OrderMate.LOG.info("CCTV camera " + camera + " at " + InetAddress.getByName(host).getHostAddress());
			} catch (UnknownHostException e) {
				throw new DeviceNotFoundException(this, "CCTV camera " + camera, new String[] { "Check the terminal's camera address" });
			}
		}
		emitProgress();
	}
}
