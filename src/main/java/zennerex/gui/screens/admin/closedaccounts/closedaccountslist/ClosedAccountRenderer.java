/*
 * Renders each closed account as a clickable button in a scroll pane and tracks which accounts
 * have been clicked. createComponent makes a button that reports clicks back to this renderer.
 * setupComponent fills a button with an account and shows it toggled if that account is already
 * selected. Each click toggles the account in the selection, adjusts a running total of paid
 * amounts and emits selected with the account. reset starts a new empty selection with a zero
 * total.
 */
package zennerex.gui.screens.admin.closedaccounts.closedaccountslist;

import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Account;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class ClosedAccountRenderer implements Renderer, ActionListener {

    /**
     * Time-only format, used for transactions in the local terminal's current shift. Older shifts
     * get the full date-time format.
     */
    private static final DateFormat timeFormat = new SimpleDateFormat("h:mm a");
    private static final DateFormat dateTimeFormat = DateTimeUtils.getDateTimeFormat();
    public final Signal selected = Signals.createSignal(Account.class, "account");

    /**
     * Accounts in click order. contains and remove match entries by Account equality.
     */
    private List<Account> selectedAccounts = new ArrayList<Account>();
    /**
     * Sum of getPaid over the selected accounts, kept in step by actionPerformed.
     */
    private Price runningTotal = new Price(0.0);

    public Component createComponent() {
        CustomButton button = new CustomButton();
        button.addActionListener(this);
        return button;
    }

    public void setupComponent(Component component,Object data, int position) {
        CustomButton button = (CustomButton)component;
        Account account = (Account)data;

        // Applies the untoggled style first, so toggled styling from earlier use of this button
        // does not carry over to an unselected account.
        OrderMateTheme.setupUntoggledButton(button);

        // Stores the account on the button so actionPerformed can recover it from the click event.
        button.setData(account);

        if (selectedAccounts.contains(account)) {
            OrderMateTheme.setupToggledButton(button);
        } else if (account.hasCustomer()) {
            button.setIcon(IconLoader.get("/zennerex/images/customerSingle.png"));
        } else {
            button.setIcon(null);
        }

        button.setText(getTextForButton(account));
    }

    /**
     * Builds the button text as the account label followed by payment details. One transaction
     * adds its subtype label and paid amount. Several transactions add "...". None on a debtor
     * sale adds the debtor's name, with an extra leading space. For example, one transaction
     * yields "label subtype paid time".
     */
    public String getTextForButton(Account account) {

        StringBuffer buffer = new StringBuffer();
        List transactions = account.getFinanceTransactions();

        buffer.append(account.getRendererLabel());
        buffer.append(" ");

        if (transactions.size() == 1) {
            FinanceTransaction trans = (FinanceTransaction)transactions.get(0);

            buffer.append(trans.getSubType().getLabel());
            buffer.append(" ");
            buffer.append(trans.getPaid());

        } else if (transactions.size() > 1) {
            buffer.append("...");
        } else if (transactions.isEmpty() && account.isDebtorSale()) {
            String debtorName = account.getDebtor().getLabel();
            buffer.append(" ");
            buffer.append(debtorName);
        }
        buffer.append(" ");

        // The time shown is that of the last transaction in the list. It is followed by that
        // transaction's terminal name only when there is more than one ZenneRex terminal.
        if (!transactions.isEmpty()) {
            FinanceTransaction transaction = (FinanceTransaction)transactions.get(transactions.size()-1);

            DateFormat theFormat;
            // Compares shifts with ==, so only the same Shift instance counts as the current
            // shift.
            if (transaction.getShift() == Terminal.getLocalHost().getShift()) {
                theFormat = timeFormat;
            } else {
                theFormat = dateTimeFormat;
            }

            buffer.append(theFormat.format(transaction.getCreationTime()));

            if (Terminal.getAllZenneRexTerminals().size() > 1) {
                buffer.append(" ");
                buffer.append(transaction.getTerminal().getName());
            }
        }

        return buffer.toString();
    }

    /**
     * Returns the live list. reset replaces it rather than clearing it, so a list fetched earlier
     * keeps its old contents.
     */
    public List getSelectedAccounts() {
        return selectedAccounts;
    }

    public Price getValueOfAccounts() {
        return runningTotal;
    }

    public void reset() {
        selectedAccounts = new ArrayList<Account>();
        runningTotal = new Price(0.0);
    }

    public void actionPerformed(ActionEvent event) {

        CustomButton button = (CustomButton)event.getSource();
        Account account = (Account)button.getData();

        // remove returns true when the account was selected, so one call both tests and deselects.
        // The total moves by the account's paid amount either way, and selected is emitted in both
        // cases.
        if (selectedAccounts.remove(account)) {
            OrderMateTheme.setupUntoggledButton(button);
            runningTotal = runningTotal.subtract(account.getPaid());

        } else {
            selectedAccounts.add(account);
            OrderMateTheme.setupToggledButton(button);
            runningTotal = runningTotal.add(account.getPaid());
        }
        selected.emit(account);
    }
}
