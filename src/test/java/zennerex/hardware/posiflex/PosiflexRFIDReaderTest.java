package zennerex.hardware.posiflex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import zennerex.TestDatabase;

class PosiflexRFIDReaderTest {
	static final List<String> got = new ArrayList<String>();

	static class Recorder {
		void got(String card) {
			synchronized (got) {
				got.add(card);
			}
		}
	}

	private static void waitFor(int count) throws InterruptedException {
		for (int i = 0; i < 60 && got.size() < count; i++) {
			Thread.sleep(100);
		}
	}

	/** A card is reported once while it lies on the reader, as the hex of its first four bytes; again once it is taken off and shown again. */
	@Test
	void cardIsReportedOnceEachTimeItIsPresented() throws Exception {
		TestDatabase.open("posiflex");
		File card = new File("devices", "posiflex-rfid.txt");
		card.getParentFile().mkdirs();
		Files.write(card.toPath(), "0012ABCD\n".getBytes());
		PosiflexRFIDReader reader = PosiflexRFIDReader.getInstance();
		reader.stateChangeSignal.connect(new Recorder(), "got");
		reader.startReading();
		try {
			waitFor(1);
			Thread.sleep(1500);
			Files.write(card.toPath(), new byte[0]);
			Thread.sleep(1500);
			Files.write(card.toPath(), "0012ABCD\n".getBytes());
			waitFor(2);
		} finally {
			reader.stopReading();
			Files.write(card.toPath(), new byte[0]);
		}
		assertEquals(Arrays.asList("12abcd", "12abcd"), got);
	}
}
