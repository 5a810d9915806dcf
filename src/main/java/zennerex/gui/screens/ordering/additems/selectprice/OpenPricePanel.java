/*
 * Keypad panel for entering a price. It holds a prompt label, an output label the keypad writes to
 * and the keypad itself, all in a 10 by 10 grid. reset and getEnteredPrice are the only ways to
 * clear and read the value.
 */
package zennerex.gui.screens.ordering.additems.selectprice;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.Price;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.gui.keypad.Keypad;
import ordermate.gui.keypad.PriceModel;
import ordermate.internationalization.Internationalization;

/**
 * The display part of a screen for entering a strange price
 */

public class OpenPricePanel extends JPanel
{
	private Keypad keypad;
	public OpenPricePanel()
	{
		super( new FlowLayout( FlowLayout.CENTER) );
		//Prompt the user
		//Have them enter the amount

		JLabel amountLabel=new JLabel(Internationalization.getLiteralFor("PRICE_COLON"));
		JLabel keypadLabel=new JLabel();
		// The keypad echoes its value into keypadLabel, which sits beside the prompt in the grid.
		keypad =new Keypad.KeypadBuilder().setOutputLabel(keypadLabel).build();
		keypad.setModel(new PriceModel());
		keypad.setRenderer(Keypad.PRICE_RENDERER);
		keypad.setFirstPress(true);
		keypad.setOverwrite(false);

		JPanel keypadPanel = new JPanel();
		keypadPanel.setLayout(new GraphPaperLayout(new Dimension(10, 10)));
		keypadPanel.add(amountLabel, new Rectangle(1, 0, 2, 1));
		keypadPanel.add(keypadLabel,  new Rectangle(3, 0, 5, 1));
		keypadPanel.add(keypad, new Rectangle(1, 1, 8, 8));
		add(keypadPanel, new Rectangle(13, 1, 11, 18));

		JPanel textPanel=new JPanel( new GraphPaperLayout( new Dimension(10, 7), 0, 0) );
		add( textPanel, new Rectangle(1, 0, 11, 19) );
	}

	/**
	 * Empties the value and sets first press to true again, the same state the constructor leaves,
	 * so each new entry starts from nothing.
	 */
	public void reset()
	{
		keypad.setValue("");
		keypad.setFirstPress(true);
	}

	public Price getEnteredPrice()
	{
		Price thePrice = new Price(keypad.getValueAsDouble(),.01);
		return thePrice;
	}
}
