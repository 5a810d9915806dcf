// Stand-in for ordermate.gui.InputAdapter: turns raw input (card swipes and barcode scans typed as keystrokes, proximity reader data) into signals.
package ordermate.gui;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class InputAdapter {

	/** A scanner types this character before each barcode. */
	private static final char BARCODE_PREFIX = 'F';

	/** Emits the data of each card swipe. */
	public final Signal<String, ?, ?, ?, ?> swipecardInput = Signals.createSignal(String.class, "data");
	/** Emits the data of each proximity band read. */
	public final Signal<String, ?, ?, ?, ?> proximityReaderInput = Signals.createSignal(String.class, "data");
	/** Emits each barcode scanned (with its prefix). */
	public final Signal<String, ?, ?, ?, ?> barcodeInput = Signals.createSignal(String.class, "data");

	private final StringBuilder inputBuffer = new StringBuilder();
	private boolean inputParsingEnabled = true;

	public boolean isInputParsingEnabled() {
		return inputParsingEnabled;
	}

	/** While off, input is still emitted raw, but the program does not act on it. */
	public void enableInputParsing(boolean enabled) {
		inputParsingEnabled = enabled;
	}

	/** One typed character; Enter ends the input buffered so far. */
	public void gotKey(char key) {
		if (key == '\n' || key == '\r') {
			String input = inputBuffer.toString();
			resetInputBuffer();
			if (input.length() > 0) {
				gotInput(input);
			}
		}
		else {
			inputBuffer.append(key);
		}
	}

	/** One complete input: a barcode when it starts with the scanner's prefix, otherwise a card swipe. */
	public void gotInput(String input) {
		if (input.charAt(0) == BARCODE_PREFIX) {
			emitBarcode(input);
		}
		else {
			swipecardInput.emit(input);
		}
	}

	protected void emitBarcode(String input) {
		barcodeInput.emit(input);
	}

	/** Drops characters typed since the last complete input. */
	public void resetInputBuffer() {
		inputBuffer.setLength(0);
	}

	/** Data read by a proximity reader. */
	public void gotProximityReader(String data) {
		proximityReaderInput.emit(data);
	}
}
