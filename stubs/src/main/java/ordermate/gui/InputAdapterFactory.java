// Stand-in for ordermate.gui.InputAdapterFactory: holds the program's input adapter and feeds it the keystrokes that CaptureKeyboard takes.
package ordermate.gui;

public class InputAdapterFactory {

	private static InputAdapter adapter;

	public static InputAdapter getAdapter() {
		return adapter;
	}

	/** Makes the adapter the one that receives captured keystrokes, and starts the capture. */
	public static void configureAdapter(InputAdapter newAdapter) {
		adapter = newAdapter;
		CaptureKeyboard.getInstance().processEvents(true);
	}
}
