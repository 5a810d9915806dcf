package zennerex.guikit.dialogs;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

/**
 * A window with one button per object: start returns the object whose button was pressed, or
 * null when cancelled.
 */
public class ObjectPopupWindow<T> {

	private static final String OBJECT_KEY = "popupObject";

	private final OnePressPopupWindow window;

	/** How an object is labelled on its button. */
	public interface ObjectDisplayableLabelStrategy<T> {
		String getDisplayableLabel(T object);
	}

	public ObjectPopupWindow(String title, List<T> objects, int columns, int rows, boolean allowCancel) {
		this(title, objects, columns, rows, allowCancel, null);
	}

	public ObjectPopupWindow(String title, List<T> objects, int columns, int rows, boolean allowCancel, ObjectDisplayableLabelStrategy<T> labels) {
		this(new OnePressPopupWindow(title, constructButtons(objects, null, labels), columns, rows, allowCancel));
	}

	private ObjectPopupWindow(OnePressPopupWindow window) {
		this.window = window;
	}

	private static <T> List<JButton> constructButtons(List<T> objects, List<Boolean> enabled, ObjectDisplayableLabelStrategy<T> labels) {
		List<JButton> buttons = new ArrayList<JButton>();
		for (int i = 0; i < objects.size(); i++) {
			T object = objects.get(i);
			JButton button = new JButton(labels != null ? labels.getDisplayableLabel(object) : String.valueOf(object));
			button.setName(button.getText());
			button.putClientProperty(OBJECT_KEY, object);
			if (enabled != null) {
				button.setEnabled(enabled.get(i).booleanValue());
			}
			buttons.add(button);
		}
		return buttons;
	}

	/** Shows the window and waits; the object chosen, or null. */
	@SuppressWarnings("unchecked")
	public T start() {
		JButton button = window.start();
		return button == null ? null : (T) button.getClientProperty(OBJECT_KEY);
	}

	/** Builds a window one selection button at a time. */
	public static class ObjectPopupWindowBuilder<T> {
		private final String title;
		private final int columns;
		private final int rows;
		private final ObjectDisplayableLabelStrategy<T> labels;
		private final List<T> objects = new ArrayList<T>();
		private final List<Boolean> enabled = new ArrayList<Boolean>();
		private boolean allowCancel = false;

		public ObjectPopupWindowBuilder(String title, int columns, int rows, ObjectDisplayableLabelStrategy<T> labels) {
			this.title = title;
			this.columns = columns;
			this.rows = rows;
			this.labels = labels;
		}

		public ObjectPopupWindowBuilder<T> setAllowCancel(boolean allowCancel) {
			this.allowCancel = allowCancel;
			return this;
		}

		public ObjectPopupWindowBuilder<T> addSelectionButton(T object) {
			return addSelectionButton(object, true);
		}

		/** Adds a button for the object, greyed out when not enabled. */
		public ObjectPopupWindowBuilder<T> addSelectionButton(T object, boolean isEnabled) {
			objects.add(object);
			enabled.add(Boolean.valueOf(isEnabled));
			return this;
		}

		public ObjectPopupWindow<T> build() {
			return new ObjectPopupWindow<T>(new OnePressPopupWindow(title, constructButtons(objects, enabled, labels), columns, rows, allowCancel));
		}
	}
}
