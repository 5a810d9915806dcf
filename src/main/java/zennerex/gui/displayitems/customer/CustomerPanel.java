/*
 * Shows one customer as a wide button carrying an HTML summary of name, card ID, phones and
 * address, with a sales-history button and a permission-guarded edit button beside it. setCustomer
 * stores the customer and rebuilds the summary text. Each button's click goes through
 * actionPerformed, which re-emits the stored customer on the matching signal. Callers connect to
 * the three signals and toggle the side buttons with setEditVisible and setHistoryVisible.
 */
package zennerex.gui.displayitems.customer;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.sales.Customer;
import ordermate.database.users.AllPermissions;
import ordermate.gui.button.CustomButton;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;
import zennerex.guikit.HtmlText;

/**
 * Panel showing a customer button with sales history and edit buttons beside it
 */
@SuppressWarnings( { "serial", "squid:S2057" })
public class CustomerPanel extends JPanel implements ActionListener
{
    // Each signal carries the customer last passed to setCustomer, which is null until a customer
    // has been set.
    public final Signal<Customer, ?, ?, ?, ?> selected = Signals.createSignal(Customer.class, "selected");
    public final Signal<Customer, ?, ?, ?, ?> edit = Signals.createSignal(Customer.class, "edit");
    public final Signal<Customer, ?, ?, ?, ?> salesHistorySignal = Signals.createSignal(Customer.class, "salesHistorySignal");

    private static final Icon editImage = IconLoader.get("/zennerex/images/edit.png");
    private static final Icon salesHitoryIcon = IconLoader.get("/zennerex/images/money.png");

    private Customer customer;

    private CustomButton custButton = new CustomButton();
    private CustomButton salesHistoryButton;
    private CustomButton editButton;
    private StandardSecurityDecorator editDecorator;

    /**
     * Create a <code>CustomerPanel</code>
     */
    public CustomerPanel()
    {
        custButton.setHorizontalAlignment(SwingConstants.LEFT);
        custButton.addActionListener(this);
        // These client properties are read by the Substance look and feel: this button marks its
        // right side open, and the two side buttons mark their left side.
        custButton.putClientProperty("substancelaf.buttonopenSide", "RIGHT");
        custButton.putClientProperty("substancelaf.buttonShaper", "org.jvnet.substance.button.ClassicButtonShaper");

        salesHistoryButton = new CustomButton();
        salesHistoryButton.setIcon(salesHitoryIcon);
        salesHistoryButton.addActionListener(this);
        salesHistoryButton.putClientProperty("substancelaf.buttonopenSide", "LEFT");

        editButton = new CustomButton();
        editButton.setIcon(editImage);
        editButton.addActionListener(this);
        editButton.putClientProperty("substancelaf.buttonopenSide", "LEFT");
        // The decorator, not the bare button, is placed in the layout, and it guards the edit
        // button with the customer-admin permission.
        editDecorator = new StandardSecurityDecorator(editButton, AllPermissions.CUSTOMER_ADMIN);

        // A 21-by-1 grid: the customer button takes cells 0 to 12, sales history takes 13 to 16
        // and edit takes 17 to 20, so the widths add up to all 21 columns.
        setLayout(new GraphPaperLayout(21, 1));
        add(custButton, new Rectangle(0, 0, 13, 1));
        add(salesHistoryButton, new Rectangle(13, 0, 4, 1));
        add(editDecorator, new Rectangle(17, 0, 4, 1));
    }

    /**
     * Set the <code>Customer</code> string to be displayed on the panel.
     *
     * If <code>customer</code> is <code>null</code>, only the edit button name is updated.
     *
     * @param theCustomer the <code>Customer</code> whose string representation is to be displayed
     */
    @SuppressWarnings("squid:S3776") // Cognitive Complexity of methods should not be too high -- Reason: used to build string
    public void setCustomer(Customer theCustomer)
    {
        this.customer = theCustomer;
        custButton.setData(customer);
        // The button data and the edit name are both set before the null check. With null, the
        // method returns before the button text is rebuilt, so that text keeps its previous value.
        editButton.setName("Edit " + (customer != null ? customer.getName() : " no customer"));

        if (customer == null)
        {
            return;
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("<html>");
        // A line ends with <br> only if a part on it was written. For first name Jane and last
        // name Doe the buffer becomes <html>Jane Doe <br>, and if both names are empty no break is
        // added.
        boolean newLine = false;
        newLine |= appendIfNotNull(buffer, customer.getFirstName());
        newLine |= appendIfNotNull(buffer, customer.getLastName());
        if (newLine)
        {
            buffer.append("<br>");
        }
        // The card ID goes through the escaping overload, with the localized CARD_ID literal as
        // its prefix.
        if (appendIfNotNull(buffer, Internationalization.getLiteralFor("CARD_ID") + ": ", customer.getCardID()))
        {
            buffer.append("<br>");
        }

        newLine = false;
        newLine |= appendIfNotNull(buffer, "P:", customer.getPrimaryPhoneNumber());
        newLine |= appendIfNotNull(buffer, "S:", customer.getSecondaryPhoneNumber());
        if (newLine)
        {
            buffer.append("<br>");
        }

        // The address line gets no trailing break. The room number gets a slash suffix, so room 3
        // and house 10 give 3 /  10 followed by the street parts, each followed by a space.
        appendIfNotNull(buffer, null, customer.getRoomAptNumber(), " / ");
        appendIfNotNull(buffer, customer.getHouseNumber());
        appendIfNotNull(buffer, customer.getStreetName());
        appendIfNotNull(buffer, customer.getStreetType());
        appendIfNotNull(buffer, customer.getSuburb());
        appendIfNotNull(buffer, customer.getState());
        appendIfNotNull(buffer, customer.getPostcode());

        buffer.append("</html>");
        custButton.setText(buffer.toString());
    }

    // Appends a non-empty value and a space, and reports whether anything was written so the
    // caller can decide on a line break.
    private boolean appendIfNotNull(StringBuffer buffer, String value)
    {
        boolean append = value != null && !value.equals("");
        if (append)
        {
            buffer.append(value);
            buffer.append(" ");
        }
        return append;
    }

    private boolean appendIfNotNull(StringBuffer buffer, String prefix, String value)
    {
        return appendIfNotNull(buffer, prefix, value, null);
    }

    // Null and empty values write nothing, including the prefix and suffix. Only the value is
    // HTML-escaped; the prefix and suffix go in as given.
    private boolean appendIfNotNull(StringBuffer buffer, String prefix, String value, String suffix)
    {
        boolean append = value != null && !value.equals("");
        if (append)
        {
            if (prefix != null)
            {
                buffer.append(prefix);
            }
            buffer.append(HtmlText.escape(value));
            if (suffix != null)
            {
                buffer.append(suffix);
            }
            buffer.append(" ");
        }
        return append;
    }

    // Sets the decorator held in the layout and the wrapped edit button to the same visibility.
    public void setEditVisible(boolean value)
    {
        editDecorator.setVisible(value);
        editButton.setVisible(value);
    }

    public void setHistoryVisible(boolean showSalesHistoryButtonFlag)
    {
        salesHistoryButton.setVisible(showSalesHistoryButtonFlag);
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // The source is compared by identity against the three buttons, and any other source is
        // ignored.
        Object source = event.getSource();

        if (source == this.custButton)
        {
            selected.emit(customer);
        }
        else if (source == this.editButton)
        {
            edit.emit(customer);
        }
        else if (source == this.salesHistoryButton)
        {
            salesHistorySignal.emit(customer);
        }
    }
}
