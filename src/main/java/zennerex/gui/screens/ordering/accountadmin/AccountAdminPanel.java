/*
 * Builds the account-administration button panel for an ordering screen and turns button presses
 * into signals that other code connects to. The constructor creates every button once, with a
 * translated label and an icon, and wraps the permission-checked ones in security decorators.
 * setup must then be called to choose which buttons or decorators appear, in what order, for the
 * current account type, terminal modes and system properties, and to set their enabled states.
 * actionPerformed matches the pressed button by reference and emits the matching signal.
 */
package zennerex.gui.screens.ordering.accountadmin;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;

import ordermate.database.hardware.Terminal;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.enums.DeterminePatrons;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.PhoneAccount;
import ordermate.database.sales.TableAccount;
import ordermate.database.sales.customer.assignment.CustomerAssignmentHelper;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DefaultScrollPaneModel;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.customerdisplay.ZenneRexCustomerDisplay;
import zennerex.gui.modify.security.SwipeOverSecurityDecorator;

class AccountAdminPanel extends CustomScrollPane implements ActionListener {
	private JButton transferItemsButton;
	/**
	 * Decorator holding transferItemsButton and the TRANSFER_ITEMS permission; setup adds the
	 * decorator, not the bare button, to the panel, and the other decorator fields follow the same
	 * pattern.
	 */
	private StandardSecurityDecorator transferItemsDec;
	private JButton numPatronsButton;
	private JButton discountItemsButton;
	private StandardSecurityDecorator discountItemsDec;
	private JButton holdItemsButton;
	private JButton setCustomerButton;
	private JButton setDeliverableButton;
	private JButton removeCustomerButton;
	private JButton reprintButton;
	private JButton createComboButton;
	private JButton breakComboButton;
	private JButton findItemButton;
	private JButton sendMessageButton;
	private JButton accountCommentsButton;
	private JButton refundItemsButton;
	private StandardSecurityDecorator refundItemsDec;
	private StandardSecurityDecorator reprintDec;
	private StandardSecurityDecorator createComboButtonDec;
	private StandardSecurityDecorator breakComboButtonDec;
	private StandardSecurityDecorator setCustomerDec;
	
	private JButton giftVouchersAdminButton;
	private StandardSecurityDecorator giftVouchersAdminDec;

	/**
	 * Each signal is emitted by actionPerformed for its button, except refundItems, setCustomer
	 * and giftVouchersAdmin, which are only passed to a SwipeOverSecurityDecorator in this class;
	 * listeners connect to these public fields.
	 */
	public final Signal transferItems = Signals.createSignal();
	public final Signal changeNumPatrons = Signals.createSignal();
	public final Signal discountItems = Signals.createSignal();
	public final Signal holdItems = Signals.createSignal();
	public final Signal setCustomer = Signals.createSignal();
	public final Signal setDeliverable = Signals.createSignal();
	public final Signal removeCustomer = Signals.createSignal();
	public final Signal reprintPrep = Signals.createSignal();
	public final Signal createCombo = Signals.createSignal();
	public final Signal breakCombo = Signals.createSignal();
	public final Signal sendMessage = Signals.createSignal();
	public final Signal refundItems = Signals.createSignal();
	public final Signal giftVouchersAdmin = Signals.createSignal();
	public final Signal accountComments = Signals.createSignal();
	/**
	 * Carries a Boolean argument declared under the name resetSearch; the find button emits it
	 * with TRUE.
	 */
	public final Signal<Boolean,?,?,?,?> findItem = Signals.createSignal(Boolean.class, "resetSearch");
	
	/**
	 * Same object as the pane's model, kept with its concrete type so setup can call setItems on
	 * it.
	 */
	DefaultScrollPaneModel scrollModel;
	
	public AccountAdminPanel() {
		super(new DefaultScrollPaneModel(3, 5));
		
		// Reads back the model just handed to super; the cast matches the DefaultScrollPaneModel
		// created in the super call.
		scrollModel = (DefaultScrollPaneModel) this.getModel();
		
		transferItemsButton = new JButton(Internationalization.getLiteralFor("TRANSFER_ITEMS"));
		transferItemsButton.setIcon(IconLoader.get("/zennerex/images/transfer.png"));
		// Each button reports to this panel's actionPerformed, which identifies it by reference,
		// so the field must keep this same instance.
		transferItemsButton.addActionListener(this);
		transferItemsDec = new StandardSecurityDecorator(transferItemsButton, AllPermissions.TRANSFER_ITEMS);

		refundItemsButton = new JButton(Internationalization.getLiteralFor("REFUND_ITEMS"));
		refundItemsButton.setIcon(IconLoader.get("/zennerex/images/redo.png"));
		refundItemsButton.addActionListener(this);
		// The swipe-over decorator also receives the refundItems signal and an "AccountAdmin"
		// string; setCustomer and the gift voucher button are wrapped the same way.
		refundItemsDec = new SwipeOverSecurityDecorator(refundItemsButton, AllPermissions.QUICK_REFUND, refundItems, new String[]{"AccountAdmin"});

		numPatronsButton = new JButton(Internationalization.getLiteralFor("NUMBER_OF_COVERS"));
		numPatronsButton.setIcon(IconLoader.get("/zennerex/images/customer.png"));
		numPatronsButton.addActionListener(this);

		discountItemsButton = new JButton(Internationalization.getLiteralFor("DISCOUNT_ITEMS"));
		discountItemsButton.setIcon(IconLoader.get("/zennerex/images/money.png"));
		discountItemsButton.addActionListener(this);
		discountItemsDec = new StandardSecurityDecorator(discountItemsButton, AllPermissions.DISCOUNT);

		holdItemsButton = new JButton(Internationalization.getLiteralFor("HOLD_ITEMS"));
		holdItemsButton.setIcon(IconLoader.get("/zennerex/images/clock.png"));
		holdItemsButton.addActionListener(this);

		setCustomerButton = new JButton(Internationalization.getLiteralFor("SET_CUSTOMER"));
		setCustomerButton.setIcon(IconLoader.get("/zennerex/images/customer.png"));
		setCustomerButton.addActionListener(this);
		setCustomerDec = new SwipeOverSecurityDecorator(setCustomerButton, AllPermissions.SET_CUSTOMER_ON_ACCOUNT, setCustomer, new String[]{"AccountAdmin"});

		removeCustomerButton = new JButton(Internationalization.getLiteralFor("REMOVE_CUSTOMER"));
		removeCustomerButton.addActionListener(this);
		removeCustomerButton.setIcon(IconLoader.get("/zennerex/guikit/images/cancel.png"));

		setDeliverableButton = new JButton(Internationalization.getLiteralFor("PICKUP_OR_DELIVERY"));
		setDeliverableButton.setIcon(IconLoader.get("/zennerex/images/delivery.png"));
		setDeliverableButton.addActionListener(this);

		reprintButton = new JButton(Internationalization.getLiteralFor("REPRINT_PREP_DOCKETS"));
		reprintButton.setIcon(IconLoader.get("/zennerex/images/reprint.png"));
		reprintButton.addActionListener(this);
		reprintDec = new StandardSecurityDecorator(reprintButton, AllPermissions.REPRINT_PREP_DOCKETS);
		
		createComboButton = new JButton(Internationalization.getLiteralFor("MAKE_COMBOS"));
		createComboButton.setIcon(IconLoader.get("/zennerex/images/comboMake.png"));
		createComboButton.addActionListener(this);
		createComboButtonDec = new StandardSecurityDecorator(createComboButton, AllPermissions.MAKE_COMBOS);

		breakComboButton = new JButton(Internationalization.getLiteralFor("BREAK_COMBOS"));
		breakComboButton.setIcon(IconLoader.get("/zennerex/images/comboBreak.png"));
		breakComboButton.addActionListener(this);
		breakComboButtonDec = new StandardSecurityDecorator(breakComboButton, AllPermissions.BREAK_COMBOS);

		findItemButton = new JButton(Internationalization.getLiteralFor("FIND_ITEM"));
		findItemButton.setIcon(IconLoader.get("/zennerex/images/find.png"));
		findItemButton.addActionListener(this);

		sendMessageButton = new JButton(Internationalization.getLiteralFor("CUSTOMER_DISPLAY_MESSAGE"));
		sendMessageButton.setIcon(IconLoader.get("/zennerex/images/barcode.png"));
		sendMessageButton.addActionListener(this);

		// notes
		accountCommentsButton = new JButton(Internationalization.getLiteralFor("COMMENTS"));
		accountCommentsButton.setIcon(IconLoader.get("/zennerex/images/blue_speech_bubble_48.png"));
		accountCommentsButton.addActionListener(this);

    // voucher
    giftVouchersAdminButton = new JButton(Internationalization.getLiteralFor("VOUCHER_PURCHASE"));
    giftVouchersAdminButton.setName("giftVouchers");
    giftVouchersAdminButton.setIcon(IconLoader.get("/zennerex/images/voucher.png"));
    // No action listener is registered on this button, so actionPerformed never sees it; its only
    // link to giftVouchersAdmin is this decorator.
    giftVouchersAdminDec = new SwipeOverSecurityDecorator(giftVouchersAdminButton, AllPermissions.VOUCHERS_GEN, giftVouchersAdmin, new String[]{"AccountAdmin"});
    }
	
	/**
	 * Sets up the panel with the account details.
	 */
	public void setup(AccountType acctType, boolean hasCustomer, boolean canMakeCombo, boolean canBreakCombo) {
		// Rebuilt on every call, while the button and decorator instances are reused across calls;
		// the list order is the order handed to the scroll model.
		List<JComponent> components = new ArrayList<JComponent>();
		
		// Transfer is hidden only on a quick-sale-only terminal: with hasQuickSale true and table,
		// takeaway, phone and bar-tab modes all false the condition is false, and any other
		// combination shows it.
		if(!Terminal.getLocalHost().hasQuickSale() || Terminal.getLocalHost().hasTableMode() || Terminal.getLocalHost().hasTakeawayMode() ||
				 Terminal.getLocalHost().hasPhoneMode() || Terminal.getLocalHost().hasBarTabsMode()) {
			components.add(transferItemsDec);
		}
		
		// Covers are offered only for table and online table accounts; the button's enabled state
		// is set at the end from the patron rule.
		if (TableAccount.TYPE.equals(acctType) ||
				AccountType.onlineTableType.equals(acctType)) {
			components.add(numPatronsButton);
		}
		
		// You can't hold items for bar tabs
		if (!BarTabAccount.TYPE.equals(acctType)) {
			components.add(holdItemsButton);
		}
		
		components.add(discountItemsDec);
		
		// The pickup-or-delivery choice appears only for phone accounts on terminals with delivery
		// mode.
		if (PhoneAccount.TYPE.equals(acctType) && Terminal.getLocalHost().hasDeliveryMode()) {
			components.add(setDeliverableButton);
		}
		
		components.add(setCustomerDec);
		components.add(removeCustomerButton);
		// Phone accounts keep remove disabled even with a customer: hasCustomer true gives enabled
		// on a table account but disabled on a phone account.
		removeCustomerButton.setEnabled(hasCustomer && !PhoneAccount.TYPE.equals(acctType));
		
		// When customers are assigned per seat for this account type, set and remove are both
		// disabled.
		boolean enableCustomerControls = !new CustomerAssignmentHelper().isAssignmentPerSeat(acctType);
		setCustomerDec.setEnabled(enableCustomerControls);
		// Reads the state set two lines up, so remove needs all three: a customer, a non-phone
		// account and non-per-seat assignment; reversing these two steps would drop the first two
		// checks.
		removeCustomerButton.setEnabled(removeCustomerButton.isEnabled() && enableCustomerControls);

		// Combo buttons appear only when the system property allows forming combos from admin, and
		// their enabled states are updated only inside this branch.
		if(SystemProperty.getInstance().formAutoCombosFromAdmin()){
			createComboButtonDec.setEnabled(canMakeCombo);
			components.add(createComboButtonDec);
			breakComboButtonDec.setEnabled(canBreakCombo);
			components.add(breakComboButtonDec);
		}

		components.add(refundItemsDec);
		components.add(findItemButton);
		
		components.add(accountCommentsButton);
		
		if (ZenneRexCustomerDisplay.isActive()) {
			components.add(sendMessageButton);
		}
		
		// Reprinting dockets isn't offered for bar tabs
		if (!BarTabAccount.TYPE.equals(acctType)) {
			components.add(reprintDec);
		}

    components.add(giftVouchersAdminDec);
		
		// Covers cannot be changed by hand when patrons are determined per item.
		numPatronsButton.setEnabled((!DeterminePatrons.Item.equals(SystemProperty.getInstance().getDeterminePatrons())));
		// Replacing the model's items is what makes this call's choices take effect in the pane.
		scrollModel.setItems(components);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The scroll pane's own handler runs first, before the button checks.
		super.actionPerformed(e);
		
		// Sources are compared by reference to the stored buttons, so a decorator is never matched
		// here, and an event from any unlisted component emits nothing.
		if(e.getSource() == transferItemsButton) {
			transferItems.emit();
		}
		else if(e.getSource() == numPatronsButton) {
			changeNumPatrons.emit();
		}
		else if(e.getSource() == discountItemsButton) {
			discountItems.emit();
		}
		else if(e.getSource() == holdItemsButton) {
			holdItems.emit();
		}
		else if(e.getSource() == setCustomerButton) {
		}
		else if(e.getSource() == setDeliverableButton) {
			setDeliverable.emit();
		}
		else if(e.getSource() == removeCustomerButton) {
			removeCustomer.emit();
		}
		else if(e.getSource() == reprintButton) {
			reprintPrep.emit();
		}
		else if(e.getSource() == createComboButton) {
			createCombo.emit();
		}
		else if(e.getSource() == breakComboButton) {
			breakCombo.emit();
		}
		else if(e.getSource() == findItemButton) {
			// TRUE is passed as the resetSearch argument.
			findItem.emit(Boolean.TRUE);
		}
		else if(e.getSource() == sendMessageButton) {
			sendMessage.emit();
		}

		else if(e.getSource() == accountCommentsButton) {
			accountComments.emit();
		}
	}
	
}
