// Stand-in for ordermate.gui.autosuggestor.DynamicSuggestionComboHandler: makes a combo box editable and refills its suggestions as the user types; picking a suggestion is emitted.
package ordermate.gui.autosuggestor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class DynamicSuggestionComboHandler implements DocumentListener, ActionListener {

	/** Emits the suggestion picked. */
	public final Signal<Object, ?, ?, ?, ?> selectionMade = Signals.createSignal(Object.class, "selection");

	private final Suggestor<?> suggestor;
	private final JComboBox<?> combo;
	private final JTextComponent editor;
	private final boolean fillTextOnSelection;
	private boolean refreshing;

	/** fillTextOnSelection puts a picked suggestion's text into the box; otherwise listeners of selectionMade fill it. */
	public DynamicSuggestionComboHandler(Suggestor<?> suggestor, JComboBox<?> combo, boolean fillTextOnSelection) {
		this.suggestor = suggestor;
		this.combo = combo;
		this.fillTextOnSelection = fillTextOnSelection;
		combo.setEditable(true);
		editor = (JTextComponent) combo.getEditor().getEditorComponent();
		editor.getDocument().addDocumentListener(this);
		combo.addActionListener(this);
	}

	public void insertUpdate(DocumentEvent e) {
		textChanged();
	}

	public void removeUpdate(DocumentEvent e) {
		textChanged();
	}

	public void changedUpdate(DocumentEvent e) {
	}

	/** Asks for suggestions for the text typed, once the document is free to change again. */
	private void textChanged() {
		if (refreshing) {
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				String text = editor.getText();
				refreshing = true;
				suggestor.setSuggestionCriteria(text);
				suggestor.getSuggestions();
				editor.setText(text);
				refreshing = false;
				if (editor.isFocusOwner() && combo.getItemCount() > 0) {
					combo.showPopup();
				}
			}
		});
	}

	public void actionPerformed(ActionEvent e) {
		Object item = combo.getSelectedItem();
		if (refreshing || item == null || !"comboBoxChanged".equals(e.getActionCommand())) {
			return;
		}
		if (fillTextOnSelection) {
			refreshing = true;
			editor.setText(item.toString());
			refreshing = false;
		}
		selectionMade.emit(item);
	}
}
