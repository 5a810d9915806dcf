/*
 * Collects a card ID on an on-screen keyboard and echoes each update into a label after the
 * localized CARD_ID text. Callers read the typed value with getCardData, test for it with
 * hasCardData and reset it with clear.
 */
package zennerex.gui.dialogs;

import au.com.ordermate.gui.GraphPaperLayout;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import ordermate.gui.keyboard.Keyboard;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;

class CreateBarTabPanel extends JPanel
{
	private static final int BORDER_PAD = 5;

	private Keyboard keypad;
	private JLabel cardLabel;

	public CreateBarTabPanel()
	{
		// One column and 15 rows: the label sits on row 1 and the keyboard spans rows 4 to 12.
		super(new GraphPaperLayout(new Dimension(1, 15)));
		setBorder(new EmptyBorder(BORDER_PAD, BORDER_PAD, BORDER_PAD, BORDER_PAD));

		cardLabel = new JLabel(Internationalization.getLiteralFor("CARD_ID"));
		cardLabel.setFont(OrderMateTheme.getMediumFont());
		add(cardLabel, new Rectangle(0, 1, 1, 1));

		keypad = new Keyboard();
		add(keypad, new Rectangle(0, 4, 1, 9));

		// Connected by method name, so keypadUpdated must keep its name and its String parameter.
		keypad.updated.connect(this, "keypadUpdated");
	}

	@SuppressWarnings("unused")
	void keypadUpdated(String value)
	{
		cardLabel.setText(Internationalization.getLiteralFor("CARD_ID") + " " + value);
	}

	public boolean hasCardData()
	{
		return getCardData().length() > 0;
	}

	public String getCardData()
	{
		return keypad.getValue();
	}

	public void clear()
	{
		keypad.clear();
	}
}
