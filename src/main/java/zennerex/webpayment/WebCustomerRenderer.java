package zennerex.webpayment;

import au.com.ordermate.util.image.IconLoader;
import au.com.ordermate.util.image.ImageHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import ordermate.database.integration.webpayment.WebPaymentCustomer;
import ordermate.gui.scroll.Renderer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

/**
 * Renders each web payment customer as a button in the scroll pane. A click on a button re-emits
 * that customer through gotCustomer.
 */
public class WebCustomerRenderer implements Renderer<WebCustomerRenderer.WebCustomerButton, WebPaymentCustomer> {
	private TimeZone defaultTimeZone = TimeZone.getDefault();

	private static final Dimension MAX_ICON_SIZE = new Dimension(100, 100);

	public Signal<WebPaymentCustomer, ?, ?, ?, ?> gotCustomer = Signals.createSignal(WebPaymentCustomer.class,"customer");

	@Override
	public WebCustomerButton createComponent() {
		return new WebCustomerButton();
	}

	@Override
	public void setupComponent(WebCustomerButton component, WebPaymentCustomer object, int index) {
		// A null customer hides the component rather than showing a blank button.
		component.setWebPaymentCustomer(object);
	}

	/** Button class used to display web customers. */
	class WebCustomerButton extends JButton implements ActionListener {
		/** The customer that this button represents. */
		private WebPaymentCustomer customer;

		/** Constructor. Sets up the looks and feel etc. */
		private WebCustomerButton() {
			super();
			addActionListener(this);

			setBackground(Color.DARK_GRAY);
			setOpaque(true);
			setBorderPainted(true);
			setContentAreaFilled(true);

			// The label sits centred below the customer's icon.
			setHorizontalTextPosition(JButton.CENTER);
			setVerticalTextPosition(JButton.BOTTOM);
		}

		/**
		 * Sets all the strings and icons.
		 * 
		 * @param webCustomer  The customer to display
		 */
		void setWebPaymentCustomer(WebPaymentCustomer webCustomer) {
			customer = webCustomer;

			if (customer == null) {
				// A null customer hides the button; a real customer shows it again.
				setVisible(false);
			} else {
				setVisible(true);
				setText("<html><center>" + customer.getLabel() + "<br>"	+ getCustomerCheckedInTime(webCustomer) + "</center></html>");

				ImageHelper helper = new ImageHelper();
				Image toDisplay;

				// A missing image or one with no bytes falls back to the bundled placeholder picture.
				if (customer.getImage() == null || customer.getImage().getByteLength() < 1) {
					toDisplay = (IconLoader.get("/zennerex/images/missingCustomer.png")).getImage();
				} else {
					toDisplay = customer.getImage().getImage();
				}

				// The image is scaled to fit 100x100 before the 10 pixel corner rounding, so the
				// corners are cut on the final size.
				toDisplay = helper.fitImageTo(toDisplay, MAX_ICON_SIZE.width, MAX_ICON_SIZE.height);
				toDisplay = helper.roundCorners(toDisplay, 10);
				setIcon(new ImageIcon(toDisplay));
			}
		}

		/**
		 * Gets the string representation of how long the time difference is between when the customer
		 * was checked in and now.
		 * 
		 * @param webCustomer  The customer to get the checked in time from.
		 * 
		 * @return  The string representation of the time difference.
		 */
		private String getCustomerCheckedInTime(WebPaymentCustomer webCustomer) {
			// Elapsed time is read as a Date's calendar fields. Subtracting the raw zone offset
			// makes the local Calendar show the epoch plus the difference. For example, 65 minutes
			// gives 1 Jan, 01:05, which becomes "1h 5m".
			long difference = System.currentTimeMillis() - webCustomer.getCreateDate().getTime();
			long offset     = defaultTimeZone.getRawOffset();

			//get the adjusted date.
			Date toReturn = new Date(difference - offset);
			Calendar creation = Calendar.getInstance();
			creation.setTime(toReturn);

			StringBuilder sb = new StringBuilder();

			// At the epoch the day of month is 1, so one is taken off to count whole days.
			if (creation.get(Calendar.DAY_OF_MONTH) != 1) {
				sb.append(String.valueOf(creation.get(Calendar.DAY_OF_MONTH) - 1)).append("d ");
			}

			if (creation.get(Calendar.HOUR_OF_DAY) != 0) {
				sb.append(String.valueOf(creation.get(Calendar.HOUR_OF_DAY)) + "h ");
			}

			if (creation.get(Calendar.MINUTE) != 0) {
				sb.append(String.valueOf(creation.get(Calendar.MINUTE)) + "m");
			}

			// Less than a minute elapsed yields an empty string.
			return sb.toString();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// A click before any customer is set emits nothing.
			if (customer != null){
				gotCustomer.emit(customer);
			}
		}
	}
}
