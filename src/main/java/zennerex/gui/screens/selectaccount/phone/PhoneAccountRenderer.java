/*
 * Renders a phone account as a list button with HTML text and an icon. setupComponent lets the
 * base renderer prepare the button first, then replaces its text with the markup from insertHTML
 * and its icon with the one from getIcon. insertHTML lays out the name and creation time, address,
 * primary phone, due date and time, and amount due, escaping customer values through HtmlText. The
 * appendIfNotNull helpers skip null or empty parts so missing fields leave no gaps.
 */
package zennerex.gui.screens.selectaccount.phone;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.gui.CompositeIconGenerator;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.GuiUtils;
import au.com.ordermate.util.StringUtils;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Component;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import ordermate.database.Payable;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.sales.Customer;
import ordermate.database.sales.PhoneAccount;
import ordermate.gui.scroll.renderer.DisplayableRenderer;
import ordermate.gui.themes.OrderMateTheme;
import zennerex.guikit.HtmlText;

/**
 * A Scroll Renderer that renders a PhoneAccount as a Big Button. This Big
 * Button will consist of the following things:
 * <ul>
 * <li>A 24x24 icon that represents the phone account's type (delivery or phone)
 * and, if paid, the payment type</li>
 * <li>Customer's name</li>
 * <li>Customer's address</li>
 * <li>Phone Account's creation time</li>
 * <li>Customer's primary phone number</li>
 * <li>The date/time due, if any</li>
 * <li>The amount due</li>
 * </ul>
 */
public class PhoneAccountRenderer extends DisplayableRenderer {

	/**
	 * Both lengths go to StringUtils.shorten to cap the name and address text before it enters the
	 * HTML.
	 */
	private final int NAME_DISPLAY_LENGTH = 25;
	private final int ADDRESS_DISPLAY_LENGTH = 30;
	private final String DEFAULT_FONT_SIZE = "size='-2'";

	@Override
	public void setupComponent(Component component, Object object, int index) {
		PhoneAccount account = (PhoneAccount) object;
		AbstractButton button = (AbstractButton) component;
		super.setupComponent(component, object, index);

		// Places the text at the top relative to the icon.
		button.setVerticalTextPosition(SwingConstants.TOP);

		StringBuilder buffer = new StringBuilder();
		buffer.append("<html>");
		insertHTML(buffer, account);
		buffer.append("</html>");

		button.setText(buffer.toString());
		button.setIcon(getIcon(account));
	}

	/**
	 * Uses the house icon for deliverable accounts and the phone icon otherwise. When a payment
	 * icon applies, the two are combined into one generated icon, type first, then payment.
	 */
	protected ImageIcon getIcon(PhoneAccount account) {
		String customerPaidIcon = getPaidIcon(account);
		String accountTypeIcon = null;
		if (account.isDeliverable()) {
			accountTypeIcon = "/zennerex/images/house-small.png";
		} else {
			accountTypeIcon = "/zennerex/images/phone-small.png";
		}

		if (customerPaidIcon != null) {
			CompositeIconGenerator generator = new CompositeIconGenerator(24, 1);

			generator.addIcon(accountTypeIcon);
			generator.addIcon(customerPaidIcon);
			return IconLoader.get(generator.generateIcon());
		} else {
			return IconLoader.get(accountTypeIcon);
		}
	}

	private String getPaidIcon(PhoneAccount account) {
		// A payment icon is chosen only for a paid account, and only from its first finance
		// transaction. CASH, CREDIT and DEBIT each have an icon; any other type, or no
		// transactions, returns null.
		if (Payable.PAID.equals(account.getPaidState())) {
			if (!account.getFinanceTransactions().isEmpty()) {
				String type = ((FinanceTransaction) account.getFinanceTransactions().get(0)).getType();
				if ("CASH".equals(type)) {
					return "/zennerex/images/money_small.png";
				} else if ("CREDIT".equals(type)) {
					return "/zennerex/images/ccard_small.png";
				} else if ("DEBIT".equals(type)) {
					return "/zennerex/images/dcard_small.png";
				}
			}
		}
		return null;
	}

	private String getCustomerName(Customer customer) {
		StringBuilder sb = new StringBuilder();
		appendIfNotNull(sb, customer.getFirstName());
		appendIfNotNull(sb, customer.getLastName());
		// Each part already ends with a space, so "Jo Smith" arrives as "Jo Smith " before
		// shortening. One more space then separates the name from the creation time that follows
		// it.
		sb = new StringBuilder(StringUtils.shorten(sb.toString(), NAME_DISPLAY_LENGTH));
		sb.append(" ");
		return sb.toString();
	}

	private String getAddress(Customer customer) {
		StringBuilder buffer = new StringBuilder();
		boolean newLine = false;
		// The room or apartment number is followed by " /", e.g. "12 / 5 King St ...". newLine
		// becomes true if any part was appended, so the <br> is added only when there is an
		// address line.
		newLine |= appendIfNotNull(buffer, customer.getRoomAptNumber(), " /");
		newLine |= appendIfNotNull(buffer, customer.getHouseNumber());
		newLine |= appendIfNotNull(buffer, customer.getStreetName());
		newLine |= appendIfNotNull(buffer, customer.getStreetType());
		newLine |= appendIfNotNull(buffer, customer.getSuburb());
		// Escaping is done after shortening, so the length is measured on plain text and the cut
		// cannot split an HTML entity.
		buffer = new StringBuilder(HtmlText.escape(StringUtils.shorten(buffer.toString(), ADDRESS_DISPLAY_LENGTH)));
		if (newLine) {
			buffer.append("<br>");
		}
		return buffer.toString();
	}

	private String addFontSize() {
		// When ADJUST_ADDRESS_FONT_SIZE is true, the font tag gets no size attribute; otherwise
		// the text is set two steps smaller.
		boolean adjustFontSize = Config.getBooleanValue("ADJUST_ADDRESS_FONT_SIZE");
		if (adjustFontSize) {
			return "";
		} else {
			return DEFAULT_FONT_SIZE;
		}
	}

	protected void insertHTML(StringBuilder buffer, PhoneAccount account) {
		buffer.append("<body style=\"color:").append(GuiUtils.colorAsHex(OrderMateTheme.getDefaultTextColor())).append("\">");
		buffer.append("<font ");
		buffer.append(addFontSize());
		buffer.append(" >");

		Customer customer = account.getCustomer();
		buffer.append(HtmlText.escape(getCustomerName(customer))).append(DateTimeUtils.getSimpleTimeFormat().format(account.getCreationDateTime())).append("<br>");

		buffer.append(getAddress(customer));

		buffer.append(HtmlText.escape(customer.getPrimaryPhoneNumber())).append(" ");
		buffer.append("<br>");

		appendDueDateTimeString(buffer, account);
		// The amount due comes from the account summary only when the account has no debtor.
		if (account.getDebtor() == null) {
			buffer.append("<br>Amount Due: ").append(account.getSummaryDue().toString(true));
		} else {
			// Accounts with a debtor show nothing due
			buffer.append("<br>Amount Due: $0.00");
		}
		buffer.append("</font>");

	}

	private void appendDueDateTimeString(StringBuilder buffer, PhoneAccount account) {
		if (account.hasTimeDue()) {
			Date dateDue = account.getDateDue();
			// A missing due date is taken as now. Because that moment is never after the later new
			// Date() below, such an account always shows red as overdue. The date is read from
			// getDateDue and the time from getTimeDue.
			if (dateDue == null) {
				dateDue = new Date();
			}
			// Highlight if overdue
			boolean addColor = !dateDue.after(new Date());

			if (addColor) {
				buffer.append("<font color=\"red\"><em>");
			}
			buffer.append("Due: ").append(DateTimeUtils.getMediumDateFormat().format(dateDue)).append(" ").append(DateTimeUtils.getSimpleTimeFormat().format(account.getTimeDue()));
			if (addColor) {
				buffer.append("</em></font>");
			}
		}
	}

	private boolean appendIfNotNull(StringBuilder buffer, String value) {
		return appendIfNotNull(buffer, value, null);
	}

	private boolean appendIfNotNull(StringBuilder buffer, String value, String suffix) {
		// Null and empty values are skipped and reported as false. An appended value is followed
		// by its suffix, if any, and then one space.
		boolean append = value != null && !value.equals("");
		if (append) {
			buffer.append(value);
			if (suffix != null) {
				buffer.append(suffix);
			}
			buffer.append(" ");
		}
		return append;
	}

}
