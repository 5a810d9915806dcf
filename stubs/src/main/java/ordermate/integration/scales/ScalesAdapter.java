// Stand-in for ordermate.integration.scales.ScalesAdapter: the driver of the scales attached to a terminal. No scales can be had here: the stand-in is fed through a file, whose last line is the weight on the scales in kg (or a status name such as Unstable or Overload).
package ordermate.integration.scales;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import ordermate.OrderMate;
import ordermate.database.hardware.physical.scales.ScalesStatus;

public class ScalesAdapter {
	private static final int POLL_PERIOD = 200;
	private final File input;
	private boolean connected;

	ScalesAdapter(File input) {
		this.input = input;
	}

	public void connectToScales() {
		connected = true;
		OrderMate.LOG.info("Scales connected, reading " + input.getAbsolutePath());
	}

	public void disconnectFromScales() {
		connected = false;
	}

	/** Milliseconds between readings. */
	public int getRecommendedPollPeriod() {
		return POLL_PERIOD;
	}

	/** Retail scales confirm the first good reading by themselves; these are not. */
	public boolean isRetailMode() {
		return false;
	}

	public ScalesResponse getMeasurement() {
		if (!connected || !input.isFile()) {
			return new ScalesResponse(ScalesStatus.Unreachable, null);
		}
		try {
			List<String> lines = Files.readAllLines(input.toPath(), StandardCharsets.UTF_8);
			String last = "";
			for (String line : lines) {
				if (line.trim().length() > 0) {
					last = line.trim();
				}
			}
			if (last.isEmpty()) {
				return new ScalesResponse(ScalesStatus.Zero, 0.0);
			}
			try {
				double weight = Double.parseDouble(last);
				ScalesStatus status = weight > 0 ? ScalesStatus.OK : weight < 0 ? ScalesStatus.Minus : ScalesStatus.Zero;
				return new ScalesResponse(status, weight);
			} catch (NumberFormatException notWeight) {
				for (ScalesStatus status : ScalesStatus.values()) {
					if (status.name().equalsIgnoreCase(last)) {
						return new ScalesResponse(status, null);
					}
				}
				return new ScalesResponse(ScalesStatus.Unstable, null);
			}
		} catch (Exception ex) {
			OrderMate.LOG.warn("Cannot read the scales input " + input, ex);
			return new ScalesResponse(ScalesStatus.Unreachable, null);
		}
	}
}
