/*
 * Shows a popup asking whether a phone order is for pickup or delivery, using two buttons of
 * identical fixed size, each with an icon. isDeliverySelected calls start() again until a button
 * has been pressed, then reports whether the pressed button's text equals DELIVERY_LABEL, so that
 * constant must stay the delivery button's label.
 */
package zennerex.gui.dialogs;

import au.com.ordermate.util.image.IconLoader;

import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.JButton;

import zennerex.guikit.dialogs.OnePressPopupWindow;

public class PhoneDeliveryTypeDialog extends OnePressPopupWindow {
	private static final String DELIVERY_LABEL = "Delivery";
	private static final Dimension dim = new Dimension(200, 75);

	public PhoneDeliveryTypeDialog() {
		super("Pickup or Delivery?", Arrays.asList(
				new JButton[] { createDeliveryButton(),
						createPickupButton() }), 1, 2);
	}

	private static JButton createDeliveryButton() {
		JButton button = new JButton(DELIVERY_LABEL);
		button.setPreferredSize(dim);
		button.setMinimumSize(dim);
		button.setMaximumSize(dim);
		button.setIcon(IconLoader.get("/zennerex/images/delivery.png"));
		return button;
	}

	private static JButton createPickupButton() {
		JButton button = new JButton("Pickup");
		button.setPreferredSize(dim);
		button.setMinimumSize(dim);
		button.setMaximumSize(dim);
		button.setIcon(IconLoader.get("/zennerex/images/phoneOrder.png"));
		return button;
	}
	
	public boolean isDeliverySelected() {
		while (selectedButton == null)
			super.start();
		return DELIVERY_LABEL.equals(selectedButton.getText());
	}
}
