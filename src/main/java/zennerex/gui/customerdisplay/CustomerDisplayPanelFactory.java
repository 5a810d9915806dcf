/*
 * Picks the panel subclass from the runtime type of the display settings: order settings get the
 * ordering panel, and question-and-answer settings get the feedback panel. Any other type raises
 * IllegalArgumentException naming its class. The order check comes first, so a settings object
 * matching both types gets the ordering panel.
 */
package zennerex.gui.customerdisplay;

import java.awt.Image;

import ordermate.database.misc.customerdisplay.AbstractCustomerDisplay;
import ordermate.database.misc.customerdisplay.OrderCustomerDisplay;
import ordermate.database.misc.customerdisplay.QAndACustomerDisplay;

import zennerex.gui.customerdisplay.feedback.QAndACustomerDisplayPanel;

/**
 * Responsible for creating the correct panel type for rendering the customer's
 * view of things.
 */
class CustomerDisplayPanelFactory
{
	public AbstractCustomerDisplayPanel createPanel(
			Image background, AbstractCustomerDisplay display)
	{
		if (display instanceof OrderCustomerDisplay)
			return new OrderCustomerDisplayPanel(background,
					(OrderCustomerDisplay) display);
		if (display instanceof QAndACustomerDisplay)
			return new QAndACustomerDisplayPanel(background,
					(QAndACustomerDisplay) display);

		throw new IllegalArgumentException("Cannot create a customer display for class:" +
				display.getClass());
	}

	
}
