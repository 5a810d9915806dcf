package zennerex.gui.screens.admin.messageoftheday;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ordermate.gui.keyboard.Keyboard;
import ordermate.gui.themes.OrderMateTheme;

/**
 * Editor of the message of the day: the message in a text area above an on-screen keyboard that
 * types into it.
 */
public class MessageOfTheDayGui extends JPanel {

	private final JTextArea messageArea = new JTextArea(4, 40);
	private final Keyboard keyboard = new Keyboard();

	public MessageOfTheDayGui() {
		super(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		messageArea.setName("messageOfTheDay");
		messageArea.setFont(OrderMateTheme.getLargeFont());
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		messageArea.setEditable(false);
		add(new JScrollPane(messageArea), BorderLayout.CENTER);
		add(keyboard, BorderLayout.SOUTH);
		keyboard.updated.connect(this, "gotText");
	}

	void gotText(String text) {
		messageArea.setText(text);
	}

	/** Shows the message, ready to be edited; null clears it. */
	public void setMessage(String message) {
		String text = message == null ? "" : message;
		keyboard.setValue(text);
		messageArea.setText(text);
	}

	public String getMessage() {
		return messageArea.getText();
	}
}
