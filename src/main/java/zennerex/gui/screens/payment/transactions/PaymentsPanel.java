/*
 * Builds the payment screen's side panel: a scrolling list of payment-method buttons, a scrolling
 * list of transactions already taken, and a totals block with surcharge, discount, total, paid and
 * due values. Each button click is turned into an emission on one of the public Signal fields, so
 * callers react by listening to those signals rather than to the buttons. Callers push state in
 * through setters: setTransactions fills the transaction list and setInfo fills the totals. The
 * enable setters store a per-method flag that is combined with the master transactionsEnabled
 * flag, so the order in which the setters are called does not lose a method's own setting.
 */
package zennerex.gui.screens.payment.transactions;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.AbstractComponentDecorator;
import au.com.ordermate.guicore.NameDecorator;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import ordermate.OrderMate;
import ordermate.database.debtors.DebtorTransactionManager;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.hardware.Terminal;
import ordermate.database.integration.adyen.AdyenIntegrationConfig;
import ordermate.database.integration.bartabs.BarTabsConfiguration;
import ordermate.database.integration.webpayment.WebPaymentType;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.enums.PropertyIntegrationType;
import ordermate.database.users.AllPermissions;
import ordermate.gui.DecoratorLocation;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DefaultScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.modify.security.SwipeOverSecurityDecorator;

public class PaymentsPanel extends JPanel implements ActionListener {

    /**
     * Column positions in the totals panel's 100-column grid. Labels span columns 20 to 44 and
     * values span columns 60 to 99, so a value column ends exactly at the grid's right edge.
     */
    private static final int LABEL_START = 20;
    private static final int LABEL_WIDTH = 25;
    private static final int ANS_START = 60;
    private static final int ANS_WIDTH = 40;

    /**
     * Passed to every SwipeOverSecurityDecorator built for the surcharge and discount buttons,
     * together with the signal that button stands for.
     */
    private static final String[] PAYMENT_RETURN_SCREENS = new String[]{"AbstractPaymentsScreen", "AccountPaymentsScreen",
            "DebtorPaymentScreen", "PercentagePaymentScreen"};

    /**
     * Each signal from here to newWebTransaction is emitted with no arguments by actionPerformed
     * when its button is clicked. newWebTransaction is also emitted with
     * WebPaymentType.BarTabPartner by the vendor bar-tab button, so its listeners must accept both
     * forms.
     */
    public final Signal preauthTransaction = Signals.createSignal();
    public final Signal newCashTransaction = Signals.createSignal();
    public final Signal newCreditTransaction = Signals.createSignal();
    public final Signal newDebitTransaction = Signals.createSignal();
    public final Signal newSingleCardTransaction = Signals.createSignal();

    public final Signal newMotoTransaction = Signals.createSignal();
    public final Signal newDebtorTransaction = Signals.createSignal();
    public final Signal newDebtorRoomTransaction = Signals.createSignal();
    public final Signal newLoyaltyTransaction = Signals.createSignal();
    public final Signal newVoucherTransaction = Signals.createSignal();
    public final Signal newApplyPreviousTransaction = Signals.createSignal();
    public final Signal newBarTabTransaction = Signals.createSignal();
    public final Signal newWebTransaction = Signals.createSignal();
    public final Signal<FinanceTransaction, ?, ?, ?, ?> deleteTransaction = Signals.createSignal(FinanceTransaction.class, "transaction");
    public final Signal adjustTip = Signals.createSignal(FinanceTransaction.class, "transaction");
    /**
     * Emitted through the SwipeOverSecurityDecorator wrappers built in the constructor.
     * actionPerformed has no branch for the surcharge or discount buttons.
     */
    public final Signal accountDiscount = Signals.createSignal();
    public final Signal itemDiscount = Signals.createSignal();

    public final Signal surcharge = Signals.createSignal();

    /**
     * Model behind the transactions list, with one column and four rows per page. Its items are
     * replaced as a whole by setTransactions.
     */
    private final DefaultScrollPaneModel transactions;
    private final JButton creditButton;
    private final JButton preauthButton;
    private final JButton cashButton;
    private final JButton debitButton;
    private final JButton singleCardButton;
    private final JButton motoButton;
    private final JButton accountButton;
    private final JButton webButton;
    private final JButton tabButton;
    private final JButton loyaltyButton;
    private final JButton roomButton;
    private final JButton applyPreviousTransactionButton;
    private final JButton voucherButton;
    /**
     * Security wrappers that gate each payment button on a permission. The enable and visible
     * setters act on these wrappers, while actionPerformed compares event sources against the raw
     * buttons.
     */
    private final StandardSecurityDecorator credit;
    private final StandardSecurityDecorator cash;
    private final StandardSecurityDecorator debit;
    private final StandardSecurityDecorator singleCard;
    private final StandardSecurityDecorator moto;
    private final StandardSecurityDecorator account;
    private final StandardSecurityDecorator web;
    private final StandardSecurityDecorator loyalty;
    private final StandardSecurityDecorator room;
    private final StandardSecurityDecorator tab;
    private final StandardSecurityDecorator applyPreviousTransaction;

    private JButton itemDiscountButton;
    private AbstractComponentDecorator itemDiscountDecorator;
    private JButton accountDiscountButton;
    private AbstractComponentDecorator accountDiscountDecorator;

    private JButton surchargeButton;
    private AbstractComponentDecorator surchargeDecorator;

    private JLabel total;

    private JLabel paid;

    private JLabel due;

    private JLabel accountDiscountLabel;

    private JLabel itemDiscountLabel;

    private JLabel surchargeLabel;

    /**
     * Last values passed to setInfo. They start at zero in the constructor and are then replaced
     * by reference.
     */
    private Price totalAmount;
    private Price dueAmount;
    /**
     * Master switch for all payment methods. The four flags below it hold each method's own
     * setting, so setAdditionalTransactionsEnabled can recombine the two values as flag &&
     * transactionsEnabled.
     */
    private boolean transactionsEnabled = true;
    private boolean tabEnabled = true;
    private boolean debtorsEnabled = true;
    private boolean roomEnabled = true;
    private boolean loyaltyEnabled = true;

    /**
     * Kept out of the methods list at construction. setUpVendorBarTabButton inserts or removes the
     * name wrapper once a vendor id is known.
     */
    private final JButton vendorBarTabButton;
    private final StandardSecurityDecorator vendorBarTabDecorator;
    private final NameDecorator vendorBarTabNameDecorator;

    private DefaultScrollPaneModel paymentMethodsModel;
    private CustomScrollPane methodPane;

    /**
     * Left-aligns the icon and caption with a 10-pixel gap, so the icons line up down the methods
     * list.
     */
    private JButton getButton(String caption, Icon icon) {
        JButton button = new JButton(caption, icon);
        button.setHorizontalAlignment(SwingConstants.LEFT);
        button.setIconTextGap(10);
        return button;
    }

    public PaymentsPanel() {
        // Top-level grid of 4 columns by 10 rows. The methods pane takes column 0 for all rows,
        // transactions take columns 1 to 3 in rows 0 to 4, and totals take columns 1 to 3 in rows
        // 5 to 9.
        setLayout(new GraphPaperLayout(new Dimension(4, 10)));
        setName("TransactionsPanel");

        // One column and seven rows per page. Buttons beyond seven go to later pages, and setInfo
        // jumps back to page 0.
        paymentMethodsModel = new DefaultScrollPaneModel(1, 7);
        methodPane = new CustomScrollPane(paymentMethodsModel);
        add(new NameDecorator(methodPane, "payoffTypes"), new Rectangle(0, 0, 1, 10));
        methodPane.setBorder(BorderFactory.createTitledBorder("Payment Methods"));
        // List order here is the display order: cash, then card methods, MOTO, web, voucher, then
        // the conditional methods, room and preauth.
        List<JComponent> buttons = new ArrayList<JComponent>();

        cashButton = getButton(Internationalization.getLiteralFor("CASH"), IconLoader.get("/zennerex/images/money.png"));
        cashButton.addActionListener(this);
        cashButton.setName("cashButton");

        cash = new StandardSecurityDecorator(cashButton, AllPermissions.PAY);
        buttons.add(new NameDecorator(cash, "cashButton"));

        singleCardButton = getButton(Internationalization.getLiteralFor("SINGLE_CARD"), IconLoader.get("/zennerex/images/dcard.png"));
        singleCardButton.addActionListener(this);
        singleCardButton.setName("singleCardButton");
        singleCard = new StandardSecurityDecorator(singleCardButton, AllPermissions.PAY);

        motoButton = getButton(Internationalization.getLiteralFor("MOTO"), IconLoader.get("/zennerex/images/moto.png"));
        motoButton.addActionListener(this);
        motoButton.setName("motoButton");
        moto = new StandardSecurityDecorator(motoButton, AllPermissions.PAY);

        creditButton = getButton(Internationalization.getLiteralFor("CREDIT"), IconLoader.get("/zennerex/images/ccard.png"));
        creditButton.addActionListener(this);
        creditButton.setName("creditButton");

        credit = new StandardSecurityDecorator(creditButton, AllPermissions.PAY);

        debitButton = getButton(Internationalization.getLiteralFor("DEBIT"), IconLoader.get("/zennerex/images/dcard.png"));
        debitButton.addActionListener(this);
        debitButton.setName("debitButton");

        debit = new StandardSecurityDecorator(debitButton, AllPermissions.PAY);
        // When the integration config is configured, one single-card button replaces the separate
        // credit and debit buttons. The other pair is still built, so the fields are never null,
        // but it is never listed.
        if (AdyenIntegrationConfig.getInstance().isConfigured()) {
            buttons.add(new NameDecorator(singleCard, "singleCardButton"));

        } else {
            buttons.add(new NameDecorator(credit, "creditButton"));
            buttons.add(new NameDecorator(debit, "debitButton"));
        }
        buttons.add(new NameDecorator(moto, "motoButton"));

        webButton = getButton(Internationalization.getLiteralFor("WEB"), IconLoader.get("/zennerex/images/web.png"));
        webButton.addActionListener(this);
        webButton.setName("webButton");
        web = new StandardSecurityDecorator(webButton, AllPermissions.PAY);
        buttons.add(new NameDecorator(web, "webButton"));

        voucherButton = getButton(Internationalization.getLiteralFor("VOUCHER"), IconLoader.get("/zennerex/images/voucher.png"));
        voucherButton.addActionListener(this);
        voucherButton.setName("voucherButton");
        // The voucher button is listed bare, with no security wrapper, so no permission gates it.
        // Its enabling goes straight through setVoucherButtonEnabled and
        // setAdditionalTransactionsEnabled.
        buttons.add(voucherButton);

        // Starts with an empty caption and a default icon. setUpVendorBarTabButton replaces both
        // from the vendor's configuration.
        vendorBarTabButton = getButton("", IconLoader.get("/zennerex/images/partners/BookARestaurantLogo.png"));
        vendorBarTabButton.addActionListener(this);
        vendorBarTabButton.setName("vendorBarTabButton");
        vendorBarTabDecorator = new StandardSecurityDecorator(vendorBarTabButton, AllPermissions.PAY);
        vendorBarTabNameDecorator = new NameDecorator(vendorBarTabDecorator, "vendorBarTabButton");

        accountButton = getButton(Internationalization.getLiteralFor("CUSTOMER_ACCOUNT"), IconLoader.get("/zennerex/images/customer.png"));
        account = new StandardSecurityDecorator(accountButton, AllPermissions.PAY_CUSTOMER_ACCOUNTS);
        // The account button and its wrapper are always built, but the listener, the name and the
        // list entry are added only in debtors mode. Outside that mode, the enable and visible
        // setters act on a component that is not shown.
        if (Terminal.getLocalHost().hasDebtorsMode()) {
            accountButton.addActionListener(this);
            accountButton.setName("accountButton");
            buttons.add(new NameDecorator(account, "accountButton"));
        }

        tabButton = getButton(Internationalization.getLiteralFor("TRANSFER_TO_TAB"), IconLoader.get("/zennerex/images/card.png"));
        tab = new StandardSecurityDecorator(tabButton, AllPermissions.PAY_TABS);
        if (Terminal.getLocalHost().hasBarTabsMode()) {
            tabButton.addActionListener(this);
            tabButton.setName("barTab");
            buttons.add(new NameDecorator(tab, "barTab"));
        }

        loyaltyButton = getButton(Internationalization.getLiteralFor("LOYALTY"), IconLoader.get("/zennerex/images/loyalty.png"));
        loyalty = new StandardSecurityDecorator(loyaltyButton, AllPermissions.PAY_TO_LOYALTY);
        if(SystemProperty.getInstance().isLoyaltyEnabled()) {
            loyaltyButton.addActionListener(this);
            loyaltyButton.setName("loyaltyButton");
            buttons.add(new NameDecorator(loyalty, "loyaltyButton"));
        }

        applyPreviousTransactionButton = getButton(Internationalization.getLiteralFor("APPLY_PREVIOUS_TRANSCTION"), IconLoader.get("/zennerex/images/fastPay.png"));
        applyPreviousTransaction = new StandardSecurityDecorator(applyPreviousTransactionButton, AllPermissions.PAY_CUSTOMER_ACCOUNTS);
        if (Terminal.getLocalHost().hasDebtorsMode()) {
            applyPreviousTransactionButton.addActionListener(this);
            applyPreviousTransactionButton.setName("applyPreviousTransactionButton");
            buttons.add(new NameDecorator(applyPreviousTransaction, "applyPreviousTransactionButton"));
        }

        roomButton = getButton(Internationalization.getLiteralFor("ROOM_ACCOUNT"), IconLoader.get("/zennerex/images/roomAccountIcon.png"));
        room = new StandardSecurityDecorator(roomButton, AllPermissions.PAY_ROOM_ACCOUNT);
        roomButton.addActionListener(this);
        roomButton.setName("roomButton");
        buttons.add(new NameDecorator(room, "roomButton"));
        // Room payment is hidden whenever any property integration is configured, that is,
        // anything other than NONE. This sets the raw button, while setVisibleRoomButton sets the
        // wrapper, so either one can hide it.
        if(!SystemProperty.getInstance().getPropertyIntegration().equals(PropertyIntegrationType.NONE)) {
            roomButton.setVisible(false);
        } else {
            roomButton.setVisible(true);
        }
        preauthButton = getButton(Internationalization.getLiteralFor("PREAUTH"), IconLoader.get("/zennerex/images/card.png"));
        preauthButton.addActionListener(this);
        preauthButton.setName("preauthButton");
        // Preauth is always listed but starts hidden. Only setVisiblePreauth shows it.
        preauthButton.setVisible(false);
        buttons.add(new NameDecorator(preauthButton, "preauthButton"));

        // Replaces the model's items with the list built above. Later changes to the list's
        // membership go through addComponent and removeComponent in setUpVendorBarTabButton.
        paymentMethodsModel.setItems(buttons);

        transactions = new DefaultScrollPaneModel(1, 4);
        CustomScrollPane transactionPane = new CustomScrollPane(transactions);
        transactionPane.setDecorationLocation(DecoratorLocation.West);
        transactionPane.setBorder(new TitledBorder(Internationalization.getLiteralFor("TRANSACTIONS") + ":"));
        add(transactionPane, new Rectangle(1, 0, 3, 5));

        // The totals grid has 100 columns and 9 rows. Surcharge, account discount and item
        // discount take two rows each (0 to 5), and total, paid and due take one row each (6, 7
        // and 8).
        JPanel totalPanel = new JPanel(new GraphPaperLayout(new Dimension(100, 9)));
        totalPanel.setBorder(new TitledBorder(Internationalization.getLiteralFor("TOTALS") + ":"));

        // The listener is attached, but actionPerformed has no branch for this button. The
        // surcharge signal is handed to the decorator instead.
        surchargeButton = new JButton(Internationalization.getLiteralFor("SURCHARGE"));
        surchargeButton.addActionListener(this);
        surchargeDecorator = new SwipeOverSecurityDecorator(surchargeButton, AllPermissions.SURCHARGE, surcharge, PAYMENT_RETURN_SCREENS);
        totalPanel.add(surchargeDecorator, new Rectangle(LABEL_START, 0, LABEL_WIDTH, 2));

        accountDiscountButton = new JButton(Internationalization.getLiteralFor("ACCOUNT_DISCOUNT"));
        accountDiscountButton.addActionListener(this);
        accountDiscountDecorator = new SwipeOverSecurityDecorator(accountDiscountButton,
                AllPermissions.DISCOUNT, accountDiscount, PAYMENT_RETURN_SCREENS);
        totalPanel.add(accountDiscountDecorator, new Rectangle(LABEL_START, 2, LABEL_WIDTH, 2));

        itemDiscountButton = new JButton(Internationalization.getLiteralFor("ITEM_DISCOUNT"));
        itemDiscountButton.addActionListener(this);
        itemDiscountDecorator = new SwipeOverSecurityDecorator(itemDiscountButton,
                AllPermissions.DISCOUNT, itemDiscount, PAYMENT_RETURN_SCREENS);
        totalPanel.add(itemDiscountDecorator, new Rectangle(LABEL_START, 4, LABEL_WIDTH, 2));

        JLabel totalLabel = new JLabel(getTotalString() + ":");
        totalLabel.setHorizontalAlignment(SwingConstants.LEFT);
        totalPanel.add(totalLabel, new Rectangle(LABEL_START, 6, LABEL_WIDTH, 1));

        JLabel paidLabel = new JLabel(Internationalization.getLiteralFor("AMOUNT_PAID") + ":");
        paidLabel.setHorizontalAlignment(SwingConstants.LEFT);
        totalPanel.add(paidLabel, new Rectangle(LABEL_START, 7, LABEL_WIDTH, 1));

        JLabel dueLabel = new JLabel(Internationalization.getLiteralFor("AMOUNT_DUE") + ":");
        // The same bold large font is shared by the due caption and the due value, so the amount
        // still owing stands out from the other totals.
        Font dueFont = OrderMateTheme.getLargeFont().deriveFont(Font.BOLD);
        dueLabel.setFont(dueFont);
        dueLabel.setHorizontalAlignment(SwingConstants.LEFT);
        totalPanel.add(dueLabel, new Rectangle(LABEL_START, 8, LABEL_WIDTH, 1));

        // The adjustment values start as "0" until the matching set...Info method is called. The
        // total, paid and due values show placeholder literals until setInfo runs.
        surchargeLabel = new JLabel("0");
        surchargeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        totalPanel.add(surchargeLabel, new Rectangle(ANS_START, 0, ANS_WIDTH, 2));
        surchargeLabel.setName("Surcharge");

        accountDiscountLabel = new JLabel("0");
        accountDiscountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        totalPanel.add(accountDiscountLabel, new Rectangle(ANS_START, 2, ANS_WIDTH, 2));
        accountDiscountLabel.setName("Account Discount");

        itemDiscountLabel = new JLabel("0");
        itemDiscountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        totalPanel.add(itemDiscountLabel, new Rectangle(ANS_START, 4, ANS_WIDTH, 2));
        itemDiscountLabel.setName("Item Discount");

        total = new JLabel(Internationalization.getLiteralFor("_TOTAL"));
        total.setName("totalLabel");
        total.setHorizontalAlignment(SwingConstants.RIGHT);
        totalLabel.setLabelFor(total);
        totalPanel.add(total, new Rectangle(ANS_START, 6, ANS_WIDTH, 1));



        paid = new JLabel(Internationalization.getLiteralFor("_PAID"));
        paid.setName("paidLabel");
        paid.setHorizontalAlignment(SwingConstants.RIGHT);
        paidLabel.setLabelFor(paid);
        totalPanel.add(paid, new Rectangle(ANS_START, 7, ANS_WIDTH, 1));

        due = new JLabel(Internationalization.getLiteralFor("_DUE"));
        due.setName("dueLabel");
        due.setFont(dueFont);
        due.setHorizontalAlignment(SwingConstants.RIGHT);
        dueLabel.setLabelFor(due);
        totalPanel.add(due, new Rectangle(ANS_START, 8, ANS_WIDTH, 1));


        totalAmount = new Price(0.0);
        dueAmount = new Price(0.0);
        // Shown by the transactions pane while setTransactions has supplied no rows.
        transactionPane.setEmptyMessage(Internationalization.getLiteralFor("PLEASE_SELECT_PAYMENT_METHOD"));

        add(totalPanel, new Rectangle(1, 5, 3, 5));

    }

    /**
     * When prices are kept ex-tax, the total caption names the total as tax-inclusive, which tells
     * the two apart. Otherwise it uses the plain total literal.
     */
    private String getTotalString() {
        if (SystemProperty.getInstance().isExTax()) return Internationalization.getLiteralFor("TOTAL_INC_TAX");
        else return Internationalization.getLiteralFor("TOTAL");
    }


    /**
     * Rebuilds every row from scratch. Transfers from debtorTxnManager come first, then
     * transactionList in order. newTransactions must be non-null because contains is called for
     * every transaction, while debtorTxnManager may be null, which skips the transfer rows.
     */
    void setTransactions(List<FinanceTransaction> transactionList, Set newTransactions, DebtorTransactionManager debtorTxnManager) {
        List<TransactionPanel> components = new ArrayList<TransactionPanel>();
        if (debtorTxnManager != null) {
            for (final FinanceTransaction txn : debtorTxnManager.getTransferringTransactions()) {
                // Transfers still in progress are left out. The remaining transfer rows are always
                // built with the new-transaction flag false.
                if (!debtorTxnManager.isCurrentlyBeingTransferred(txn)) {
                    components.add(new TransactionPanel(txn, debtorTxnManager, deleteTransaction, adjustTip, false));
                }
            }
        }
        for (FinanceTransaction transaction : transactionList) {
            components.add(new TransactionPanel(transaction, debtorTxnManager, deleteTransaction, adjustTip, newTransactions.contains(transaction)));
        }
        transactions.setItems(components);
    }

    public void setSurchargeInfo(String surchargeString) {
        surchargeLabel.setText(surchargeString);
    }

    public void setItemDiscountInfo(String discountString, boolean isLoyalty) {
        itemDiscountLabel.setText(discountString);
        // The small loyalty icon appears only when the discount comes from loyalty. Passing null
        // clears any icon left over from an earlier call.
        itemDiscountLabel.setIcon(isLoyalty ? IconLoader.get("/zennerex/images/loyaltySmall.png") : null);
    }

    public void setAccountDiscountInfo(String discountString) {
        accountDiscountLabel.setText(discountString);

    }

    /**
     * Surcharge and account discount are switched together. Item discount is switched on its own
     * through setItemAdjustmentsEnabled.
     */
    public void setAccountAdjustmentsEnabled(boolean enable) {
        surchargeDecorator.setEnabled(enable);
        accountDiscountDecorator.setEnabled(enable);
    }

    public void setItemAdjustmentsEnabled(boolean enable) {
        itemDiscountDecorator.setEnabled(enable);
    }

    /**
     * All three prices must be non-null, since each is converted with toString.
     */
    public void setInfo(Price totalValue, Price paidValue, Price dueValue) {
        totalAmount = totalValue;
        dueAmount = dueValue;

        total.setText(totalAmount.toString());

        paid.setText(paidValue.toString());

        // A negative due amount, for example -2.50 after an overpayment, is drawn in red. Setting
        // the foreground to null lets the label fall back to its default colour for zero or
        // positive amounts.
        if (dueAmount.doubleValue() < 0) {
            due.setText(dueAmount.toString());
            due.setForeground(Color.RED);
        } else {
            due.setText(dueAmount.toString());
            due.setForeground(null);
        }

        // Brings the methods list back to its first page every time the totals change.
        methodPane.displayPage(0);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Events are matched by identity against each raw button, and every source matches at most
        // one branch. Clicks from the surcharge and discount buttons match none of them and do
        // nothing here.
        if (e.getSource() == cashButton) {
            newCashTransaction.emit();
        } else if (e.getSource() == preauthButton) {
            preauthTransaction.emit();
        } else if (e.getSource() == creditButton) {
            newCreditTransaction.emit();
        } else if (e.getSource() == debitButton) {
            newDebitTransaction.emit();
        }else if(e.getSource() == singleCardButton) {
            newSingleCardTransaction.emit();
        } else if (e.getSource() == motoButton) {
            newMotoTransaction.emit();
        } else if (e.getSource() == webButton) {
            newWebTransaction.emit();
        } else if (e.getSource() == accountButton) {
            newDebtorTransaction.emit();
        } else if (e.getSource() == loyaltyButton) {
            newLoyaltyTransaction.emit();
        } else if (e.getSource() == voucherButton) {
            newVoucherTransaction.emit();
        } else if (e.getSource() == roomButton) {
            newDebtorRoomTransaction.emit();
        } else if (e.getSource() == tabButton) {
            newBarTabTransaction.emit();
        } else if (e.getSource() == applyPreviousTransactionButton) {
            newApplyPreviousTransaction.emit();
        } else if(e.getSource() == vendorBarTabButton) {
            // Reuses the web signal, but with an argument, so listeners can tell a vendor bar-tab
            // payment apart from a plain web payment.
            newWebTransaction.emit(WebPaymentType.BarTabPartner);
        }
    }

    public void setLoyaltyButtonEnabled(boolean enable) {
        // The flag is stored even while the master switch is off. For example, calling
        // setLoyaltyButtonEnabled(true) while transactionsEnabled is false leaves loyalty
        // disabled, because the stored flag is only combined with the switch.
        loyaltyEnabled = enable;
        if (loyalty != null) loyalty.setEnabled(loyaltyEnabled && transactionsEnabled);
    }

    public void setRoomButtonEnabled(boolean enable) {
        roomEnabled = enable;
        if (room != null) {
            room.setEnabled(roomEnabled && transactionsEnabled);
            // Visibility follows the requested flag, not the combined value. A room button that is
            // disabled only by the master switch stays visible but greyed out.
            roomButton.setVisible(enable);
        }
    }

    public void setDebtorsEnabled(boolean enable) {
        debtorsEnabled = enable;
        if (account != null) account.setEnabled(debtorsEnabled && transactionsEnabled);
    }

    public void setTabEnabled(boolean enable) {
        tabEnabled = enable;
        if (tab != null) tab.setEnabled(tabEnabled && transactionsEnabled);
    }

    public void setVoucherButtonEnabled(boolean enable) {
        // No per-button flag is stored. A later setAdditionalTransactionsEnabled(true) enables the
        // voucher again even after this was called with false.
        if (voucherButton != null) voucherButton.setEnabled(enable && transactionsEnabled);
    }

    public void setVisibleAccountButton(boolean showIt) {
        // Unlike the other visibility setters, this one calls the wrapper without a null check.
        account.setVisible(showIt);
    }

    public void setVisibleLoyaltyButton(boolean showIt) {
        if (loyalty != null) loyalty.setVisible(showIt);
    }
    
    public void setVisiblePreauth(boolean value) {
    	if (preauthButton != null) {
     	   preauthButton.setVisible(value);
     	}  
    }

    public void setVisibleVoucherButton(boolean showIt) {
        if (voucherButton != null) voucherButton.setVisible(showIt);
    }

    public void setVisibleWebButton(boolean showIt) {
        if (web != null) web.setVisible(showIt);
    }

    public void setVisibleTabButton(boolean showIt) {
        if (tab != null) tab.setVisible(showIt);
    }

    public void setVisibleItemDiscountButton(boolean showIt) {
        // Hides the item-discount value label together with its button, so no amount is left
        // beside an empty slot.
        itemDiscountDecorator.setVisible(showIt);
        itemDiscountLabel.setVisible(showIt);
    }

    public void setVisibleRoomButton(boolean showIt) {
        if (room != null) room.setVisible(showIt);
    }

    public void setVisiblePreviousTransactionButton(boolean showIt) {
        if (applyPreviousTransaction != null) applyPreviousTransaction.setVisible(showIt);
    }

    /**
     * Returns false when no user is logged in, when there are no active MOTO finance units, or
     * when the integration config is not configured. Otherwise it returns whether the current user
     * holds PERFORM_MOTO.
     */
    public boolean isMOTOEnabled() {
        if (LoginManager.getEventContext().getUser() == null) return false;
        if (FinanceUnit.getActiveMOTOUnits().isEmpty() || !AdyenIntegrationConfig.getInstance().isConfigured())
            return false;
        return LoginManager.getEventContext().getUser().hasPermission(AllPermissions.PERFORM_MOTO);
    }
    /**
     * A payment type counts as enabled only if a finance unit exists for that unit-type string.
     */
    private boolean isPaymentMethodEnabled(String paymentType){
        FinanceUnit financeUnit = FinanceUnit.getUnitForUnitType(paymentType);
        return financeUnit != null;
    }

    /**
     * The master switch for every method. Cash, credit, debit and web also need a finance unit of their
     * type. Loyalty and apply-previous are not refreshed here, so they change only through their
     * own setters.
     */
    public void setAdditionalTransactionsEnabled(boolean enable) {
        transactionsEnabled = enable;
        // The finance-unit lookups run on every call, so a unit added or removed since the last
        // call is picked up the next time this method runs.
        cash.setEnabled(transactionsEnabled && isPaymentMethodEnabled("CASH"));
        credit.setEnabled(transactionsEnabled && isPaymentMethodEnabled("CREDIT"));
        debit.setEnabled(transactionsEnabled && isPaymentMethodEnabled("DEBIT"));
        // Single-card checks only the master switch. There is no finance-unit or permission check
        // here beyond its security wrapper.
        singleCard.setEnabled(transactionsEnabled);
        moto.setEnabled(transactionsEnabled && isMOTOEnabled());
        web.setEnabled(transactionsEnabled && isPaymentMethodEnabled("WEB"));
        voucherButton.setEnabled(transactionsEnabled);
        account.setEnabled(transactionsEnabled && debtorsEnabled);
        // The vendor bar-tab is switched on the raw button, not on its security wrapper, and
        // regardless of whether it is currently listed.
        vendorBarTabButton.setEnabled(transactionsEnabled);
        if (tab != null) tab.setEnabled(transactionsEnabled && tabEnabled);
        if (room != null) room.setEnabled(roomEnabled && transactionsEnabled);
    }

    /**
     * This method sets up the button for the optional Vendor Bar Tab button
     * If the integration is NOT set, then does not display the button
     */
    void setUpVendorBarTabButton(String integrationVendorId) {
        BarTabsConfiguration barTabConfig = null;
        // A null or empty vendor id skips the lookup, which leaves barTabConfig null and takes the
        // removal branch.
        if (integrationVendorId != null && !integrationVendorId.isEmpty()) {
            barTabConfig = BarTabsConfiguration.getBarTabConfigForVendorId(integrationVendorId);
        }
        if (barTabConfig != null && barTabConfig.isAllowsPayOff()) {
            // A failed icon load is logged and the button keeps its previous icon. The caption and
            // the list insertion still go ahead.
            try {
                vendorBarTabButton.setIcon(IconLoader.get(barTabConfig.getIcon()));
            } catch (Exception e) {
                OrderMate.LOG.error("Error while loading icon: " + barTabConfig.getIcon(), e);
            }
            vendorBarTabButton.setText(barTabConfig.getPayButtonTxt());
            vendorBarTabDecorator.setVisible(true);
            paymentMethodsModel.addComponent(vendorBarTabNameDecorator, 0);//Adds on the top of payment methods list
        } else {
            // Taken when there is no configuration for the vendor, or when the configuration does
            // not allow pay-off. The wrapper is also hidden, so nothing is shown even if the
            // component was never listed.
            paymentMethodsModel.removeComponent(vendorBarTabNameDecorator);
            vendorBarTabDecorator.setVisible(false);
        }
    }
}
