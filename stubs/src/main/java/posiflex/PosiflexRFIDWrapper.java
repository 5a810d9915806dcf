// Stand-in for posiflex.PosiflexRFIDWrapper, the native wrapper of the Posiflex RFID card reader (calls answer 0 for success, 1 for failure). No reader can be had here: the card on the reader is the last line of posiflex-rfid.txt in the device input folder (device.input.folder in ZennerexConfig.ini), its number in hex; an empty file means no card.
package posiflex;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import au.com.ordermate.configuration.Config;
import ordermate.OrderMate;

public class PosiflexRFIDWrapper {
	private static final int SUCCESS = 0;
	private static final int FAIL = 1;
	private static final long POLL_MILLIS = 100;
	private File input;

	/** Fails when there is no device input folder to read from. */
	public int openReader() {
		String folder = Config.getStringValue("device.input.folder");
		if (folder == null || !new File(folder).isDirectory()) {
			return FAIL;
		}
		input = new File(folder, "posiflex-rfid.txt");
		return SUCCESS;
	}

	public int closeReader() {
		input = null;
		return SUCCESS;
	}

	public int connectCard() {
		return input == null ? FAIL : SUCCESS;
	}

	public int disconnect() {
		return SUCCESS;
	}

	/** Waits up to the timeout (ms) for a card; its number goes big-endian into the first four bytes of the buffer. */
	public int chkCard(byte[] buffer, int timeout) {
		long end = System.currentTimeMillis() + timeout;
		while (input != null) {
			Long card = readCard();
			if (card != null) {
				ByteBuffer.wrap(buffer).putInt((int) card.longValue());
				return SUCCESS;
			}
			if (System.currentTimeMillis() >= end) {
				return FAIL;
			}
			try {
				Thread.sleep(POLL_MILLIS);
			} catch (InterruptedException ex) {
				return FAIL;
			}
		}
		return FAIL;
	}

	private Long readCard() {
		File file = input;
		if (file == null || !file.isFile()) {
			return null;
		}
		try {
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			for (int i = lines.size() - 1; i >= 0; i--) {
				String line = lines.get(i).trim();
				if (line.length() > 0) {
					return Long.parseLong(line, 16);
				}
			}
		} catch (Exception ex) {
			OrderMate.LOG.warn("Cannot read a card from " + file, ex);
		}
		return null;
	}
}
