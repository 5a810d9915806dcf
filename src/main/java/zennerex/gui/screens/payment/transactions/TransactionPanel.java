/*
 * Builds one row of a payment transaction list: the subtype and source, grey notes, the masked
 * card number, a price summary with an optional tip button, and an optional delete or redo button,
 * placed on a 100 by 100 graph-paper grid. The constructor stores the transaction, the debtor
 * transfer manager and two signals, then builds every component in setupComponents. The tip button
 * emits adjustTip with the transaction, and the delete button emits deleteTxn. Whether delete
 * appears, and whether it is enabled, depends on refund and processing state, shift, system state,
 * user permission and debtor transfer state.
 */
package zennerex.gui.screens.payment.transactions;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.StringUtils;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.debtors.DebtorTransactionManager;
import ordermate.database.finance.debtors.transactions.DebtorPayment;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.FinanceTransactionHelper;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.finance.transactions.VoucherTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.eftpos.EftposType;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;

import zennerex.LoginManager;

class TransactionPanel extends JPanel implements ActionListener {
    private final FinanceTransaction txn;
    private final DebtorTransactionManager debtorTxnManager;
    /**
     * Emitted with txn when the delete button is pressed; adjustTip is emitted by the tip button
     * instead.
     */
    private final Signal<FinanceTransaction, ?, ?, ?, ?> deleteTxn;
    private final Signal<FinanceTransaction, ?, ?, ?, ?> adjustTip;
    /**
     * When true, the delete button can appear even if canDelete() is false, and it is added
     * without the permission decorator.
     */
    private boolean isNew;

    private JLabel name;
    private JPanel noteHolder;
    private JPanel cardNumberHolder;
    private JPanel priceHolder;
    private JPanel buttonHolder;
    private JButton deleteButton;

    TransactionPanel(FinanceTransaction yourTxn, DebtorTransactionManager yourDebtorTxnManager, Signal<FinanceTransaction, ?, ?, ?, ?> deleteTransaction, Signal<FinanceTransaction, ?, ?, ?, ?> adjustTip, boolean isNew) {
        // The rectangles in setupComponents are in these grid units: name spans columns 1 to 19,
        // notes 21 to 44, card number 46 to 62, price 64 to 85 and buttons 87 to 99.
        super(new GraphPaperLayout(100, 100));
        txn = yourTxn;
        this.debtorTxnManager = yourDebtorTxnManager;
        deleteTxn = deleteTransaction;
        this.adjustTip = adjustTip;
        this.isNew = isNew;
        // Must run after the fields are assigned, because building the components reads txn, isNew
        // and debtorTxnManager.
        setupComponents();
    }

    private void setupComponents() {
        name = new JLabel(makeLabel());
        name.setHorizontalAlignment(SwingConstants.LEFT);
        name.setOpaque(true);
        name.setName("name_label");

        noteHolder = new JPanel(new BorderLayout());
        String notes = makeNotes();
        JLabel note = new JLabel();
        note.setText(notes);
        note.setForeground(Color.GRAY);
        note.setHorizontalAlignment(SwingConstants.LEFT);
        note.setName("note_label");
        noteHolder.add(note, BorderLayout.CENTER);
        noteHolder.setOpaque(true);

        cardNumberHolder = new JPanel(new BorderLayout());
        JLabel cardNumber = new JLabel();
        cardNumber.setText(txn.getMaskedCardNumber());
        cardNumber.setForeground(Color.GRAY);
        cardNumber.setHorizontalAlignment(SwingConstants.LEFT);
        cardNumber.setName("card_number_label");
        cardNumberHolder.add(cardNumber, BorderLayout.CENTER);
        cardNumberHolder.setOpaque(true);

        priceHolder = new JPanel(new BorderLayout());
        priceHolder.setOpaque(true);
        JLabel price = new JLabel(makePriceLabel());
        price.setName("price_label");
        price.setOpaque(true);
        price.setHorizontalAlignment(SwingConstants.RIGHT);
        priceHolder.add(price, BorderLayout.CENTER);

        // The casts are reached only when usesEftpos() is true, because && stops at the first
        // false operand; the button needs both tip flags set as well.
        boolean hasTipButton = txn.usesEftpos() && ((EftposTransaction) txn).isAllowTipAdjustment()
                && ((EftposTransaction) txn).mayAdjustTip();

        if (hasTipButton) {
            JComponent tipButton = createTipAdjustmentButton(txn);
            // The tip button shares the price cell, to the right of the amount.
            priceHolder.add(tipButton, BorderLayout.EAST);
        }

        buttonHolder = new JPanel(new BorderLayout());

        // If any of these checks fails, no delete button is built and buttonHolder stays empty;
        // full refund is tested both by the transaction's own flag and by the helper.
        if ((txn.canDelete() || isNew) && !txn.isTransactionProcessed() && !txn.isPartialRefund()
                && !txn.isFullyRefund() && !FinanceTransactionHelper.getInstance().isTransactionFullyRefunded(txn)) {
            deleteButton = new JButton();
            // A transaction with a moved transaction gets the redo icon instead of the delete
            // icon.
            if (txn.getMovedTransaction() != null) {
                deleteButton.setIcon(IconLoader.get("/zennerex/images/redo.png"));
            } else {
                deleteButton.setIcon(IconLoader.get("/zennerex/images/delete.png"));
            }
            deleteButton.addActionListener(this);
            deleteButton.setText("");
            deleteButton.setName("deleteTransaction");

            // There are three outcomes: a disabled button with no decorator, a plain enabled
            // button for new transactions, or a button wrapped so that DELETE_PAY_TRANSACTION is
            // required.
            if (cannotDeleteTransaction(txn)) {
                deleteButton.setEnabled(false);
                buttonHolder.add(deleteButton);
            } else if (isNew) {
                buttonHolder.add(deleteButton);
            } else {
                buttonHolder.add(new StandardSecurityDecorator(deleteButton, AllPermissions.DELETE_PAY_TRANSACTION));
            }
        }

        add(name, new Rectangle(1, 1, 19, 99));
        add(noteHolder, new Rectangle(21, 1, 24, 99));
        add(cardNumberHolder, new Rectangle(46, 1, 17, 99));
        add(priceHolder, new Rectangle(64, 1, 22, 99));
        add(buttonHolder, new Rectangle(87, 1, 13, 99));
    }

    /**
     * The <html> wrapper makes the JLabel render the text as HTML; the source is appended after a
     * space only when it is not empty.
     */
    private String makeLabel() {
        StringBuilder SB = new StringBuilder("<html>").append(txn.getSubType().getLabel());
        if (!StringUtils.isEmpty(txn.getSource())) {
            SB.append(" ").append(txn.getSource());
        }
        SB.append("</html>");
        return SB.toString();
    }

    private String makeNotes() {
        StringBuilder SB = new StringBuilder("<html>");
        if (txn.getNote() != null) {
            SB.append(txn.getNote());
        }

        // Looks up the DebtorPayment whose FINANCE_TRANSACTION is the moved transaction and names
        // its debtor; nothing is added if no payment is found.
        if (txn.getMovedTransaction() != null) {
            DebtorPayment payment = PersistenceManager.getObject(
                    DebtorPayment.class,
                    Query.select(DebtorPayment.class).equals(DebtorPayment.Properties.FINANCE_TRANSACTION, txn.getMovedTransaction())
                            .toString());
            if (payment != null) {
                SB.append("- Transferred from ").append(payment.getDebtor().getLabel());
            }
        }
        // Only the first matching case is appended: the remaining balance note, then a redeem
        // reversal, then a redeemed voucher that has been reversed.
        if (txn instanceof VoucherTransaction) {
            VoucherTransaction voucherTxn = (VoucherTransaction) txn;
            if (voucherTxn.getRemainingBalanceNote() != null) {
                SB.append(voucherTxn.getRemainingBalanceNote());
            } else if (voucherTxn.getGiftVoucherTxn() != null && voucherTxn.getGiftVoucherTxn().isRedeemReversal()) {
                SB.append(" (Reversal)");
            } else if (voucherTxn.getGiftVoucherTxn() != null && voucherTxn.getGiftVoucherTxn().isRedeeming() && voucherTxn.getGiftVoucherTxn().isReversed()) {
                SB.append(" (Reversed)");
            }
        }
        SB.append("</html>");
        return SB.toString();
    }

    private String makePriceLabel() {
        StringBuilder SB = new StringBuilder("<html><div align=\"right\"><b>");
        // For cash, when tendered equals paid only that amount is shown; otherwise a paid amount
        // of 20 with a tip of 2 shows "Paid:" with the sum 22, then "(2 tip)", then a Tendered
        // line.
        if ("CASH".equals(txn.getType())) {
            if (txn.getTendered() != null && txn.getTendered().equals(txn.getPaid())) {
                SB.append(txn.getTendered().toString());
            } else {
                // The tip test uses the absolute value, so a negative tip is also added into the
                // paid total; a null paid counts as zero.
                if (txn.getTip() != null && Math.abs(txn.getTip().doubleValue()) > 0.001) {
                    Price paid = txn.getPaid();
                    if (paid == null)
                        paid = Price.ZERO_DOLLAR;
                    SB.append("Paid: ").append(paid.add(txn.getTip()).toString());
                    SB.append("</b>").append(" (").append(txn.getTip()).append(" tip)");
                } else {
                    SB.append("Paid: ").append(txn.getPaid() != null ? txn.getPaid().toString() : "").append("</b>");
                }
                SB.append("<br>Tendered: ").append(txn.getTendered() != null ? txn.getTendered().toString() : "");
            }
            // Change is shown in green only when paid and tendered are both set and the change is
            // non-zero.
            if (txn.getPaid() != null && txn.getTendered() != null) {
                Price change = txn.getChange();
                if (change != null && Math.abs(change.doubleValue()) > 0.00) {
                    SB.append("<br><b>Change:<font color=\"green\"> ").append(change.toString()).append("</font></b>");
                }
            }
        } else {
            // Unlike the cash branch, only a positive tip counts here; the total is rebuilt from
            // doubles as a new Price with 0.01 precision, and a null paid counts as 0.0.
            if (txn.getTip() != null && txn.getTip().doubleValue() > 0.001) {
                double paidValue = txn.getPaid() != null ? txn.getPaid().doubleValue() : 0.0;
                SB.append(new Price(paidValue + txn.getTip().doubleValue(), 0.01));
                SB.append("</b><br>").append(" (").append(txn.getTip()).append(" tip)");
            } else {
                // With no tip, a null paid amount shows the text "No Payments".
                SB.append(txn.getPaid() != null ? txn.getPaid().toString() : "No Payments").append("</b>");
            }

            if (txn.getCashOut() != null && txn.getCashOut().doubleValue() > 0.001) {
                SB.append("<br>Cash out: ").append(txn.getCashOut());
            }
            // Partial refunds add a line with the total amount the helper reports as refunded.
            if (FinanceTransactionHelper.getInstance().hasPartRefunds(txn)) {
                SB.append("<br>").append(" (").append(FinanceTransactionHelper.getInstance().getAmountRefunded(txn))
                        .append(" Refunded)");
            }
        }
        SB.append("</div></html>");
        return SB.toString();
    }

    // may not delete transactions relating to debtor payments that are in-transfer
    private boolean cannotDeleteTransaction(FinanceTransaction txnToDelete) {
        boolean canDelete = true;

        // Each of the following steps can only turn canDelete from true to false. This first step
        // passes a moved transaction, one from this terminal's current shift, or one from another
        // shift that canDoReferencedRefund accepts.
        canDelete = (txnToDelete.getMovedTransaction() != null)
                || (txnToDelete.getShift().equals(Terminal.getLocalHost().getShift()))
                || ((!txnToDelete.getShift().equals(Terminal.getLocalHost().getShift()) && canDoReferencedRefund(txnToDelete)));
        // You cant return to another drawer if there's none assigned...
        canDelete = canDelete && ((txnToDelete.getMovedTransaction() == null)
                || (Terminal.getLocalHost().getAssignedCashDrawer(LoginManager.getInstance().getUser()) != null));

        // PayPal transactions are never deletable here.
        canDelete = canDelete && !(txnToDelete.getSubType().equals(FinanceUnit.getPayPalUnit()));

        // Only a system state of exactly "ACTIVE" passes.
        canDelete = canDelete && ("ACTIVE".equals(txnToDelete.getSystemState()));

        // A moved transaction also needs a debtor transfer manager.
        canDelete = canDelete && ((txnToDelete.getMovedTransaction() == null) || (debtorTxnManager != null));

        // A moved transaction is blocked when it is in the manager's transferring list but is not
        // the one currently being transferred.
        canDelete = canDelete && ((txnToDelete.getMovedTransaction() == null) || (debtorTxnManager == null) || (debtorTxnManager.isCurrentlyBeingTransferred(txnToDelete)
                || !(debtorTxnManager.getTransferringTransactions().contains(txnToDelete))));

        // There must be a logged-in user who holds DELETE_PAY_TRANSACTION.
        canDelete = canDelete && (LoginManager.getInstance().getUser() != null)
                && LoginManager.getInstance().getUser().hasPermission(AllPermissions.DELETE_PAY_TRANSACTION);

        // Negated, so a true result disables the delete button.
        return !canDelete;
    }

    /**
     * Returns true only for an active EftposTransaction that has a non-empty transaction reference
     * and a virtual eftpos of type ADYEN; this lets a transaction from another shift pass the
     * shift check.
     */
    private boolean canDoReferencedRefund(FinanceTransaction txnToDelete) {
        if (!(txnToDelete.isActive())) {
            return false;
        }

        if (txnToDelete instanceof EftposTransaction) {
            EftposTransaction eftposTxn = (EftposTransaction) txnToDelete;
            if ((!StringUtils.isEmpty(txnToDelete.getTransactionReference())) && (EftposType.ADYEN.equals(eftposTxn.getVirtualEftpos().getEftposType()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The anonymous action captures the final parameter and emits adjustTip with it; the returned
     * decorator requires TIP_ADJUST.
     */
    private JComponent createTipAdjustmentButton(final FinanceTransaction txnToAdjust) {
        JButton tipButton = new JButton();
        tipButton.setAction(new AbstractAction("adjustTip") {

            public void actionPerformed(ActionEvent e) {
                adjustTip.emit(txnToAdjust);
            }
        });
        // setAction has already set the button text to the action name "adjustTip", so this call
        // replaces it with the localized literal.
        tipButton.setText(Internationalization.getLiteralFor("ADD_TIP"));
        tipButton.setName("adjustTip");
        tipButton.setIcon(IconLoader.get("/zennerex/images/addMoney.png"));

        StandardSecurityDecorator decorator = new StandardSecurityDecorator(tipButton, AllPermissions.TIP_ADJUST);
        return decorator;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the delete button is registered with this listener; the tip button has its own
        // action.
        if (e.getSource() == deleteButton) {
            if (txn instanceof VoucherTransaction) {
                VoucherTransaction vtxn = (VoucherTransaction) txn;
                GiftVoucherTransaction giftTransaction = vtxn.getGiftVoucherTxn();
                // A voucher's gift transaction with no account is re-acquired by its ID before the
                // delete signal is emitted.
                if (giftTransaction != null && giftTransaction.getAccount() == null) {
                    vtxn.reaquireAndGetGiftTransaction(giftTransaction.getID());
                }
            }
            deleteTxn.emit(txn);
        }
    }
}
