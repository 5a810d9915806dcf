/*
 * Renders one sellable line of an account as a 21-column row: a left cluster of quantity,
 * generic-icon and upgrade buttons, a wide item button, a price block and, when deletion is
 * allowed, a permission-guarded delete button. The constructor builds the widgets once through
 * createPanel. setItem must then bind a Sellable before refreshValues or any click, choosing which
 * left buttons appear, filling prices and setting enable and security state. Clicks on the
 * quantity, item, delete and upgrade buttons reach actionPerformed, which emits the matching
 * public signal carrying the current item, so listeners decide what each action means. An
 * experimental feature, read when the class loads, adds grey three-decimal price labels under the
 * normal price when rounding to two places changes the value.
 */
package zennerex.gui.displayitems.accountitems;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.HtmlUtils;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import ordermate.database.config.ExperimentalFeature;
import ordermate.database.config.ExperimentalFeatureHelper;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryWeightUnit;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesLineItemWrapper;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.VoucherTransactionWrapper;
import ordermate.database.users.AllPermissions;
import ordermate.gui.button.CustomButton;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.internationalization.Internationalization;
import ordermate.services.sales.UpgradeableComboHelper;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.displayitems.accountitems.saleslineitemrenderer.DefaultSalesLineItemRenderer;
import zennerex.gui.displayitems.accountitems.saleslineitemrenderer.SalesLineItemRenderer;
import zennerex.gui.displayitems.accountitems.saleslineitemrenderer.WeightedItemRenderer;

/**
 * Displays a SalesItem for the waiter mate UI. Offers quantity button, delete,
 * name display and price display.
 * 
 * 
 */
class ListedSalesItemPanel extends JPanel implements
		ActionListener {

	/** button click signal */
	public Signal<Sellable, ?, ?, ?, ?> quantityPressed = Signals
			.createSignal(Sellable.class, "salesItem"); //$NON-NLS-1$

	/** button click signal */
	public Signal<Sellable, ?, ?, ?, ?> itemPressed = Signals.createSignal(
			Sellable.class, "salesItem"); //$NON-NLS-1$

	/** button click signal */
	public Signal<Sellable, ?, ?, ?, ?> deletePressed = Signals.createSignal(
			Sellable.class, "salesItem"); //$NON-NLS-1$

	/** button click signal */
	public Signal<Sellable, ?, ?, ?, ?> upgradePressed = Signals.createSignal(
			Sellable.class, "salesItem"); //$NON-NLS-1$

	/** item */
	protected Sellable item;

	/** quantity button */
	private CustomButton<Sellable> quantityButton;

	/** item button */
	protected PanelCustomButton<Sellable> itemButton;

	/** upgrade button */
	protected CustomButton<Sellable> upgradeButton;

	/** generic icon button */
	protected CustomButton<Sellable> genericIconButton;

	/** delete button */
	protected CustomButton<Sellable> deleteButton;

	/** Delete security decorator */
	protected StandardSecurityDecorator deleteDecorator;

	/** price label */
	protected JLabel priceLabel;

	/** dollar label */
	protected JLabel dollarLabel;

	/** unrounded dollar label */
	private JLabel unroundedDollarLabel;

	/** unrounded price label */
	private JLabel unroundedPriceLabel;

	/** dollar label space */
	private Component dollarSpace;

	/** price label space */
	private Component priceSpace;

	/** display unrounded price experimental feature */
	private static ExperimentalFeature displayUnroundedEF = ExperimentalFeature
			.find("Display unrounded item price"); //$NON-NLS-1$

	/**
	 * left side button holder
	 */
	private JPanel leftButtonHolder;

	/**
	 * Constructor
	 * 
	 * @param deleteAllowed
	 *            is deletion allowed for this panel
	 * @param showSeats
	 *            unused
	 */
	public ListedSalesItemPanel(boolean deleteAllowed,
			@SuppressWarnings("unused") boolean showSeats) {
		// Builds every widget now; nothing shows item data until setItem binds an item.
		createPanel(deleteAllowed);
	}

	/**
	 * Set button level behaviour for item button.
	 */
	protected void createItemButton() {
		itemButton = new PanelCustomButton<Sellable>();
		itemButton.setName("itemButton"); //$NON-NLS-1$
		itemButton.addActionListener(this);
		itemButton.setHorizontalTextPosition(SwingConstants.LEFT);
		itemButton.setHorizontalAlignment(SwingConstants.LEFT);
		// Substance look-and-feel client property: the item button's left edge is drawn open,
		// mirroring the quantity button's open right edge, so the two read as one strip.
		itemButton.putClientProperty("substancelaf.buttonopenSide", "LEFT"); //$NON-NLS-1$ //$NON-NLS-2$
		itemButton.setVerticalTextPosition(SwingConstants.TOP);
	}

	/**
	 * create panel for UI to render
	 * 
	 * @param deleteAllowed
	 *            is deletion allowed for this panel
	 */
	protected void createPanel(boolean deleteAllowed) {
		// 21 columns by one row; each add below passes a Rectangle(x, y, width, height) in grid
		// cells: left buttons in columns 0–3, the item button from column 4, then the price and
		// delete cells.
		setLayout(new GraphPaperLayout(21, 1));
		add(createLeftSidePanel(), new Rectangle(0, 0, 4, 1));

		createItemButton();
		// Keeps the field non-null; it is replaced by a grey label only when the unrounded-price
		// feature is on.
		unroundedPriceLabel = new JLabel("", JLabel.RIGHT); //$NON-NLS-1$

		// Delete button
		deleteButton = new CustomButton<Sellable>();
		deleteButton.addActionListener(this);
		deleteButton.setName("deleteItem"); //$NON-NLS-1$ // This will be changed during in the setItem()
		deleteButton.setIcon(IconLoader.get("/zennerex/images/delete.png")); //$NON-NLS-1$
		// Wraps the delete button so a click can require the DELETE_ITEM permission; security
		// starts off and updateDeleteButtonState turns it on per item. The decorator, not the raw
		// button, is what gets added to the panel.
		deleteDecorator = new StandardSecurityDecorator(deleteButton,
				AllPermissions.DELETE_ITEM);
		deleteDecorator.setSecurityOn(false);
		deleteDecorator.setName("deleteItemDec"); //$NON-NLS-1$

		// Default placement, columns 4–15; overwritten below when deletion is not allowed.
		add(itemButton, new Rectangle(4, 0, 12, 1));
		dollarLabel = new JLabel();
		dollarLabel.setVerticalAlignment(JLabel.TOP);
		dollarLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

		JPanel dollarPricePanel = new JPanel(); // use to add unrounded dollar
		// amount
		dollarPricePanel.setLayout(new BoxLayout(dollarPricePanel,
				BoxLayout.Y_AXIS));
		dollarPricePanel.add(dollarLabel);

		priceLabel = new JLabel();
		priceLabel.setName("itemPrice"); //$NON-NLS-1$
		priceLabel.setVerticalAlignment(JLabel.TOP);
		priceLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);

		JPanel pricePanel = new JPanel(); // use to price and price unrounded
		pricePanel.setLayout(new BoxLayout(pricePanel, BoxLayout.Y_AXIS));
		pricePanel.add(priceLabel);

		// The flag defaults to false when unset, and a null find result also leaves the extra
		// labels out, so unroundedDollarLabel stays null and setItem skips the unrounded check.
		if (ListedSalesItemPanel.displayUnroundedEF != null
				&& ListedSalesItemPanel.displayUnroundedEF
				.getBooleanValue(Boolean.FALSE)) { // display unrounded
			// price
			this.dollarSpace = Box.createVerticalStrut(5);
			// Struts separate the normal line from the grey unrounded line; checkUnroundedLabel
			// shows or hides them together with the labels.
			this.priceSpace = Box.createVerticalStrut(5);

			this.unroundedDollarLabel = new JLabel();
			this.unroundedDollarLabel.setVerticalAlignment(JLabel.TOP);
			this.unroundedDollarLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			this.unroundedDollarLabel.setForeground(Color.GRAY);

			this.unroundedPriceLabel = new JLabel();
			this.unroundedPriceLabel.setVerticalAlignment(JLabel.TOP);
			this.unroundedPriceLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
			this.unroundedPriceLabel.setForeground(Color.GRAY);

			dollarPricePanel.add(this.dollarSpace);
			dollarPricePanel.add(this.unroundedDollarLabel);
			pricePanel.add(this.priceSpace);
			pricePanel.add(this.unroundedPriceLabel);
		}

		// put the fixed dollar price panel into another panel
		JPanel pricePanelHolder = new JPanel();
		pricePanelHolder.setLayout(new BoxLayout(pricePanelHolder,
				BoxLayout.X_AXIS));
		// The dollar column stays left and the amount column is pushed right by the glue; each
		// column stacks its unrounded value underneath.
		pricePanelHolder.setBorder(new EmptyBorder(7, 7, 7, 7));
		pricePanelHolder.add(dollarPricePanel);
		pricePanelHolder.add(Box.createHorizontalGlue());
		pricePanelHolder.add(pricePanel);
		// With deletion the price takes columns 16–17 and the delete decorator 18–20. Without it,
		// re-adding itemButton moves it to columns 4–17 and the price goes to 19–20, leaving
		// column 18 empty.
		if (deleteAllowed) {
			add(pricePanelHolder, new Rectangle(16, 0, 2, 1));
			add(deleteDecorator, new Rectangle(18, 0, 3, 1));
		} else {
			add(itemButton, new Rectangle(4, 0, 14, 1));
			add(pricePanelHolder, new Rectangle(19, 0, 2, 1));
		}
	}

	/**
	 * Create the left side panel with empty values.
	 * 
	 * @return left side panel
	 */
	protected JPanel createLeftSidePanel() {
		// With one row fixed, GridLayout splits columns 0–3 evenly among however many buttons
		// setItem adds: one button takes the full width, and three share it.
		leftButtonHolder = new JPanel(new GridLayout(1, 2, 0, 0));
		quantityButton = new CustomButton<Sellable>();
		quantityButton.setName("itemQuantity"); //$NON-NLS-1$
		quantityButton.addActionListener(this);
		quantityButton.putClientProperty("substancelaf.buttonopenSide",//$NON-NLS-1$
				"RIGHT"); //$NON-NLS-1$
		upgradeButton = new CustomButton<Sellable>();
		upgradeButton.addActionListener(this);
		upgradeButton.setText("Upgrade"); //$NON-NLS-1$
		upgradeButton.setIcon((IconLoader
				.get("/zennerex/images/upgrade.png"))); //$NON-NLS-1$
		upgradeButton.setHorizontalTextPosition(SwingConstants.CENTER);
		upgradeButton.setVerticalTextPosition(SwingConstants.BOTTOM);

		genericIconButton = new CustomButton<Sellable>();
		genericIconButton.setText(""); //$NON-NLS-1$
		genericIconButton.setHorizontalTextPosition(SwingConstants.CENTER);
		genericIconButton.setVerticalTextPosition(SwingConstants.BOTTOM);

		// Returned empty; setItem fills it for each item.
		return leftButtonHolder;
	}

	/**
	 * Set the item.
	 * 
	 * @param context
	 *            the current event context
	 * @param newItem
	 *            item to set
	 */
	public void setItem(TriggerActivationContext context, Sellable newItem) {
		// Must be non-null; every later step dereferences it.
		item = newItem;

		setItemEditable(true); // clean up all stuff set to previous enable/disable state.

		//	quantity button
		leftButtonHolder.remove(quantityButton);
		if (item.isQuantifiable()) {
			quantityButton.setData(item);
			quantityButton.setName("itemQuantity"); //$NON-NLS-1$
			quantityButton.setText(getQuantityLabel());
			quantityButton.setEnabled(true);
			leftButtonHolder.add(quantityButton);
		}

		// These adds are temporary: both buttons are removed again after the modifiable check and
		// re-added only under the conditions further down. The generic icon is loaded only here.
		if (item.hasGenericIcon()) {
			genericIconButton
					.setIcon(IconLoader.get(item.getGenericIcon()));
			leftButtonHolder.add(genericIconButton);
		}

		if (item.isUpgradeable()) {
			leftButtonHolder.add(upgradeButton);
			upgradeButton.setEnabled(true);
		}

		// Modifiability uses the logged-in event context; the passed context is used only for the
		// combo upgrade check.
		boolean isModifiable = item.isModifiable(LoginManager
				.getEventContext());
		// quantity, item button
		List<SalesItem> items = item.getSalesItems();
		boolean isWeighted = false;
		// Weighted means exactly one sales item whose single inventory item has a unit other than
		// NA, so the quantity is a measured weight and its button is disabled. Example: two sales
		// items give not weighted, whatever their units.
		if (items.size() == 1) {
			isWeighted = item.getSalesItems().get(0).getInventoryItemIfSingle() != null;
			if (isWeighted) {
				isWeighted = item.getSalesItems().get(0).getInventoryItemIfSingle().getInventoryWeightUnit() != InventoryWeightUnit.NA;
			}
		}
		quantityButton.setEnabled(isModifiable
				&& !isWeighted);

		// After this rebuild, the grid holds the quantity button if present, then the generic
		// icon, then the upgrade button.
		leftButtonHolder.remove(upgradeButton);
		leftButtonHolder.remove(genericIconButton);

		// upgrade
		if (item.isUpgradeable()) {
			upgradeButton.setData(item);
			upgradeButton.setText("Upgrade"); //$NON-NLS-1$
		}
		// generic icon
		if (item.hasGenericIcon()) {
			leftButtonHolder.add(genericIconButton);
		}
		// price label
		if (item instanceof SalesLineItemWrapper) {
			SalesLineItem salesLineItem = (SalesLineItem) item
					.getSellingObject();
			if (isModifiable
					&& salesLineItem instanceof SalesItem
					&& UpgradeableComboHelper.getInstance().isUpgradeable(
							context, salesLineItem)) {
				leftButtonHolder.add(upgradeButton);
			}
			// With a separate dollar label, the sign goes there and the amount uses
			// toString(false); toString(true) is used only when no dollar label exists.
			if (dollarLabel != null) {
				this.dollarLabel.setText(Internationalization
						.getLiteralFor("DOLLAR_SIGN")); //$NON-NLS-1$
				this.priceLabel.setText(salesLineItem.getItemLevelPrice()
						.toString(false));
			}
			else {
				this.priceLabel.setText(salesLineItem.getItemLevelPrice()
						.toString(true));
			}
			// Checked again because unroundedDollarLabel exists only if the feature was on when
			// this panel was built.
			if (ListedSalesItemPanel.displayUnroundedEF != null
					&& this.unroundedDollarLabel != null
					&& ListedSalesItemPanel.displayUnroundedEF
					.getBooleanValue(Boolean.FALSE)) { // display unrounded price
				checkUnroundedLabel(salesLineItem.getItemLevelPrice());
			}
		}
		else {
			// Non-wrapped items use the no-argument toString, and their unrounded labels keep
			// their previous state.
			this.priceLabel.setText(item.getItemLevelPrice().toString());
		}

		// item button
		itemButton.setData(item);
		// Runs after setData because PanelCustomButton.setData clears the title; updateLabel picks
		// the renderer and sets the title, middle and bottom texts.
		updateLabel();

		/*
		 * Set the icon
		 */
		itemButton.setIcon(ItemIconGenerator.generateIcon(item));
		itemButton.setEnabled(isModifiable);

		// Recomputes the delete decorator's enabled and security flags for this item.
		if (deleteDecorator != null) {
			updateDeleteButtonState();
		}

		// if we are in the combo view mode we disable the item
		if (!ExperimentalFeatureHelper.isWMShowComboItemsInOldWay() && item.getSellingObject() instanceof SalesItem) {
			SalesItem salesItem = (SalesItem) item.getSellingObject();
			if (salesItem.getParentCombo() != null) {
				isModifiable = false;
				setItemEditable(false);
				itemButton.setEnabled(isModifiable);
			}
		}
	}

	/**
	 *  @param enable whether to enable the item
	 */
	private void setItemEditable(boolean enable) {
		// The price labels are hidden rather than cleared, so their text survives until a later
		// setItem shows them again; the unrounded labels are not touched.
		quantityButton.setEnabled(enable);
		upgradeButton.setEnabled(enable);
		deleteDecorator.setEnabled(enable);
		if (this.priceLabel != null) {
			this.priceLabel.setVisible(enable);
		}
		if (this.dollarLabel != null) {
			this.dollarLabel.setVisible(enable);
		}

	}

	/** compare the price rounded to three places against the price rounded to two, to check if roundoff error occurred
	 * @param price item price
	 */
	private void checkUnroundedLabel(Price price) {
		// Both scales round the same raw value HALF_UP. Example: 12.3456 gives 12.35 and 12.346, a
		// difference of -0.004, so the grey line shows 12.346. 12.3401 gives 12.34 and 12.340, a
		// difference of zero (compareTo ignores scale), so the line and its struts are hidden.
		BigDecimal roundedTo2 = new BigDecimal(price.getOriginalRawValue());
		roundedTo2 = roundedTo2.setScale(2, RoundingMode.HALF_UP);
		BigDecimal roundedTo3 = new BigDecimal(price.getOriginalRawValue());
		roundedTo3 = roundedTo3.setScale(3, RoundingMode.HALF_UP);
		BigDecimal rouningCheck = roundedTo3.subtract(roundedTo2);
		if (rouningCheck.compareTo(BigDecimal.ZERO) != 0) {
			this.unroundedDollarLabel.setText(Internationalization
					.getLiteralFor("DOLLAR_SIGN")); //$NON-NLS-1$
			this.unroundedDollarLabel.setVisible(true);
			this.unroundedPriceLabel.setText(roundedTo3.toString());
			this.unroundedPriceLabel.setVisible(true);
			this.dollarSpace.setVisible(true);
			this.priceSpace.setVisible(true);
		}
		else {
			this.unroundedDollarLabel.setVisible(false);
			this.unroundedPriceLabel.setVisible(false);
			this.dollarSpace.setVisible(false);
			this.priceSpace.setVisible(false);
		}
	}

	/**
	 * Only allow deletion if item is not paid.
	 */
	private void updateDeleteButtonState() {
		if (deleteButton == null) {
			return;
		}
		// Paid means the item has finance transactions.
		boolean paid = item.hasFinanceTransactions();
		deleteButton.setData(item);
		deleteButton.setName("deleteItem"); //$NON-NLS-1$
		deleteButton.setText(""); //$NON-NLS-1$
		deleteButton.setIcon(IconLoader.get("/zennerex/images/delete.png")); //$NON-NLS-1$

		// A closed debtor-sale account locks deletion entirely, ahead of the paid check.
		Account committedAccount = item.getAccount();
		if ((committedAccount != null)
				&& (!committedAccount.isOpen())
				&& (committedAccount.isDebtorSale())) {
			deleteDecorator.setEnabled(false);
		}
		else if (paid) {
			// A paid item on a closed account is deletable only when the user has a cash drawer
			// assigned on this terminal, and then only after the permission check. A paid item on
			// an open account is not deletable.
			if ((!committedAccount.isOpen())
					&& (Terminal
							.getLocalHost().getAssignedCashDrawer(LoginManager
									.getInstance().getUser()) != null)) {
				deleteDecorator.setEnabled(true);
				deleteDecorator.setSecurityOn(true);
			}
			else {
				deleteDecorator.setEnabled(false);
			}
		}
		else {
			// For an unpaid quantifiable item, deletion is free while the saved quantity is zero
			// and needs the permission check once a nonzero quantity is saved.
			if (item.isQuantifiable()) {
				deleteDecorator.setEnabled(true);
				if (item.getSavedQuantity(true).notEquals(0)) {
					deleteDecorator.setSecurityOn(true);
				}
				else {
					deleteDecorator.setSecurityOn(false);
				}
			}
			else if (item.hasFinanceTransactions()) {
				deleteDecorator.setEnabled(false);
				deleteDecorator.setSecurityOn(true);
			}
			else {
				boolean canDelete = true;
				if (item instanceof VoucherTransactionWrapper) {
					GiftVoucherTransaction txn = (GiftVoucherTransaction) item
							.getSellingObject();
					canDelete = txn.isActive() && !txn.isConfirmed();
				}
				// Any other unpaid item, except an inactive or confirmed voucher, is deletable with no permission check.
				deleteDecorator.setEnabled(canDelete);
				deleteDecorator.setSecurityOn(false);
			}
		}
	}

	/**
	 * Get the permission-aware delete button.
	 * 
	 * @return security decorator
	 */
	public StandardSecurityDecorator getDeleteSecurityDecorator() {
		return deleteDecorator;
	}

	/** {@inheritDoc} */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Each listening button maps to one signal carrying the current item. The delete branch
		// matches the decorator's decorated component, which is the delete button wrapped in
		// createPanel.
		Object source = e.getSource();
		if (source == quantityButton) {
			quantityPressed.emit(item);
		}
		else if (source == itemButton) {
			itemPressed.emit(item);
		}
		else if (source == deleteDecorator.getDecorateComponent()) {
			deletePressed.emit(item);
		}
		else if (source == upgradeButton) {
			upgradePressed.emit(item);
		}
		else if (source == genericIconButton) {
		}
	}

	/**
	 * Update the button with the current item's state.
	 */
	public void refreshValues() {
		// Only text is refreshed: the left button set, enable and delete state and the unrounded
		// labels stay as the last setItem left them. The price uses the plain toString even for
		// wrapped lines. setItem must have run first.
		quantityButton.setText(getQuantityLabel());
		updateLabel();
		priceLabel.setText(item.getItemLevelPrice().toString());
	}

	/**
	 * Update the button with the current item's label.
	 */
	private void updateLabel() {
		// The renderer is chosen per item, so weighted and plain lines format their title, middle
		// and bottom HTML differently.
		SalesLineItemRenderer localRenderer = getRenderer();
		itemButton.setText(localRenderer.getHTMLZennerexTitle(item));
		itemButton.setExtraText(localRenderer.getHTMLMiddleText(item),
				localRenderer.getHTMLBottomText(item));
	}

	/**
	 * Gets the quantity label.
	 * 
	 * @return the quantity label
	 */
	private String getQuantityLabel() {
		// Stays NA unless the item is exactly one sales item backed by a single inventory item,
		// whose unit then formats the quantity. Non-quantifiable items get an empty caption.
		InventoryWeightUnit unit = InventoryWeightUnit.NA;
		List<SalesItem> items = item.getSalesItems();
		if (items.size() == 1) {
			InventoryItem soleItem = items.get(0).getInventoryItemIfSingle();
			if (soleItem != null) {
				unit = soleItem.getInventoryWeightUnit();
			}
		}
		if (item.isQuantifiable()) {
			return HtmlUtils.html(InventoryWeightUnit.convertToString(unit,
					item.getQuantity()));
		}
		else {
			return "";//$NON-NLS-1$
		}
	}

	/**
	 * The renderer.
	 */
	private final static SalesLineItemRenderer renderer = new DefaultSalesLineItemRenderer();

	/**
	 * The renderer for weighted items.
	 */
	private final static SalesLineItemRenderer weightedItemRenderer = new WeightedItemRenderer();

	/**
	 * Returns the weighted renderer only for a wrapped SalesItem whose single inventory item has a
	 * unit other than NA, and the default otherwise. Both renderers are static, so every panel
	 * shares the same two instances.
	 */
	private SalesLineItemRenderer getRenderer() {
		if (item instanceof SalesLineItemWrapper && item.getSellingObject() instanceof SalesLineItem) {
			SalesLineItem sellableItem = (SalesLineItem) item.getSellingObject();
			if (sellableItem instanceof SalesItem) {
				InventoryItem iItem = ((SalesItem) sellableItem)
						.getInventoryItemIfSingle();
				if (iItem != null) {
					if (!InventoryWeightUnit.NA.equals(iItem
							.getInventoryWeightUnit())) {
						return weightedItemRenderer;
					}
				}
			}
		}
		return renderer;
	}

}
