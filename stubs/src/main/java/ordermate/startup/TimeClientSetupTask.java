// Stand-in for ordermate.startup.TimeClientSetupTask: asks the time server (setting time_server, this machine) for the time over NTP and logs how far the clock is off; no answer is logged and the start goes on.
package ordermate.startup;

import java.net.InetAddress;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;

public class TimeClientSetupTask extends AbstractTask {
	private static final int TIMEOUT_MILLIS = 2000;

	public String getName() {
		return "Checking the time with the server";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		String server = Config.getStringValue("time_server");
		NTPUDPClient client = new NTPUDPClient();
		client.setDefaultTimeout(TIMEOUT_MILLIS);
		try {
			TimeInfo info = client.getTime(InetAddress.getByName(server == null ? "127.0.0.1" : server));
			info.computeDetails();
			OrderMate.LOG.info("Clock is " + info.getOffset() + " ms off the time server " + server);
		} catch (Exception e) {
			OrderMate.LOG.warn("No answer from the time server " + server + ": " + e.getMessage());
		} finally {
			client.close();
		}
		emitProgress();
	}
}
