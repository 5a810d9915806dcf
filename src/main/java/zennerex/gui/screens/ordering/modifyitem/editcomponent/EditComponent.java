/*
 * Drives the modify screen for a sales item or for one of its components, holding the item,
 * component, account and a stock-count offset as shared state. startEditItem or startEditComponent
 * must run first: each fills that state, pushes it into the editing panel and nav bar, then shows
 * the screen. Later presses on the panel, nav bar and sub-screens come back through the got*
 * handlers wired in the constructor, and those handlers read and change that state. Sub-screens
 * for price, stock count, barcodes and discounts return here through display. Changes the caller
 * must act on, such as plus/minus or option edits and finishing, go out through this class's
 * public signals.
 */
package zennerex.gui.screens.ordering.modifyitem.editcomponent;

import au.com.ordermate.OrderMateLog;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.FinanceUtils;
import au.com.ordermate.util.Price;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.finance.CreditLimited;
import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.finance.priceadjustment.PriceAdjustmentLevel;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentType;
import ordermate.database.finance.priceadjustment.sales.SalesPriceAdjustmentI;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.InventoryWeightUnit;
import ordermate.database.inventory.OrderedQuantity;
import ordermate.database.inventory.PriceLevel;
import ordermate.database.inventory.UnitPriceLevel;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesItemQuantity;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesLineItemHelper;
import ordermate.database.sales.TableAccount;
import ordermate.database.sales.customer.assignment.CustomerAssignmentHelper;
import ordermate.database.stock.StockArea;
import ordermate.database.stock.StockControlProperty;
import ordermate.database.stock.StockItem;
import ordermate.database.stock.StockUtilities;
import ordermate.database.stock.usagelink.StockInventoryUsageLink;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.docketprocessor.DocketProcessor;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.TextScrollPaneModel;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.dialogs.ItemSplitDialog;
import zennerex.gui.screens.discount.DiscountGuiUtils;
import zennerex.gui.screens.ordering.modifyitem.editbarcodes.EditBarcodes;
import zennerex.gui.screens.ordering.modifyitem.editprice.EditPrice;
import zennerex.gui.screens.ordering.modifyitem.editstockcount.EditStockCount;
import zennerex.gui.screens.ordering.refunditems.RefundItems;
import zennerex.gui.screens.payment.selectadjustment.SelectPriceAdjustment;
import zennerex.gui.screens.payment.transactions.CreditLimitPanel;
import zennerex.gui.screens.selectaccount.table.CoversHelper;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class EditComponent extends AbstractScreen
{
	private EditComponentPanel gui;
	private EditComponentNav navPanel;
	/**
	 * True after startEditComponent and false after startEditItem; gotDone and updatePrice branch
	 * on it.
	 */
	private boolean isComponent;
	/**
	 * In item mode this is the item's first component, so unit, price-level and stock lookups use
	 * that component.
	 */
	private SalesComponent currentComponent;
	private SalesItem currentItem;
	/**
	 * Set only by startEditItem, so component mode reuses the account from the last item edit.
	 */
	private Account currentAccount;
	private EditStockCount editStockCountScreen;
	private EditPrice editPriceScreen;
	private EditBarcodes editBarcodesScreen;
	/**
	 * Quantity of this item's inventory already taken by unsaved orders on the account; the
	 * displayed stock count is the unit's count minus this offset.
	 */
	private SalesQuantity stockCountOffset;
	private ShowRecipe showRecipe;
	/**
	 * Built once and reused for every discount session; its add, remove and back signals are
	 * connected in the constructor.
	 */
	private final SelectPriceAdjustment selectAdjustment = new SelectPriceAdjustment(false);

	/**
	 * Exactly one of doneItem or doneComponent is emitted by gotDone, chosen by isComponent.
	 */
	public final Signal doneItem = Signals.createSignal();
	public final Signal doneComponent = Signals.createSignal();
	public final Signal<SalesComponent, ?, ?, ?, ?> addModification = Signals.createSignal(SalesComponent.class,
			"component");
	public final Signal<SalesComponent, ?, ?, ?, ?> removeModification = Signals.createSignal(SalesComponent.class,
			"component");
	public final Signal quantity = Signals.createSignal(SalesItem.class, "item");
	public final Signal weightedItem = Signals.createSignal();
	public final Signal price = Signals.createSignal(SalesItem.class, "item");
	public final Signal seat = Signals.createSignal(SalesItem.class, "item");
	public final Signal<SalesComponent, ?, ?, ?, ?> optionsMod = Signals.createSignal(SalesComponent.class,
			"component");
	public final Signal notesMod = Signals.createSignal(SalesComponent.class,
			"component"); // signal is never emitted

	public static final Color PLUS_COLOR = new Color(0, 192, 192, 50);
	public static final Color MINUS_COLOR = new Color(192, 0, 192, 50);

	/**
	 * Handlers are connected by method name string, so each string here must match a got* method
	 * below or the press does nothing.
	 */
	public EditComponent()
	{
		gui = new EditComponentPanel();
		navPanel = new EditComponentNav();

		gui.addModification.connect(this, "gotAddPlus");
		gui.removeModification.connect(this, "gotAddMinus");
		gui.quantity.connect(this, "gotQuantity");
		gui.price.connect(this, "gotPrice");
		gui.seat.connect(this, "gotSeat");
		gui.options.connect(this, "gotOptionsMod");
		gui.priceLevelChanged.connect(this, "gotPriceLevelChanged");
		gui.refund.connect(this, "gotRefund");
		navPanel.ingredients.connect(this, "gotIngredients");
		navPanel.stockControlInfo.connect(this, "gotStockControlInfo");
		navPanel.barcodes.connect(this, "gotBarcodes");
		navPanel.stockCount.connect(this, "gotStockCount");
		navPanel.back.connect(this, "gotDone");
		navPanel.ok.connect(this, "gotDone");
		navPanel.notes.connect(this, "gotNotes");
		navPanel.splitComponentSignal.connect(this, "gotSplit");
		navPanel.discount.connect(this, "gotStartDiscount");

		editPriceScreen = new EditPrice();
		editStockCountScreen = new EditStockCount();
		editBarcodesScreen = new EditBarcodes();

		// The sub-screens' back and done signals re-show this screen through display.
		editBarcodesScreen.back.connect(this, "display");
		editStockCountScreen.back.connect(this, "display");
		// A confirmed stock count runs gotStockCountDone, which recomputes the count shown from
		// stockCountOffset before redisplaying.
		editStockCountScreen.confrimEdit.connect(this, "gotStockCountDone");

		selectAdjustment.addAdjustment.connect(this, "gotAddAdjustment");
		selectAdjustment.removeAdjustment.connect(this, "gotRemoveAdjustment");
		selectAdjustment.back.connect(this, "display");

		// resolveQuantityDisplay emits weightedItem, so the panel can switch to weighted display
		// before the quantity text arrives.
		weightedItem.connect(gui, "gotWeightedItem");
	}

	/**
	 * Component mode: quantity and seat editing are turned off, and the notes, split and discount
	 * buttons are hidden; stockCountOffset and currentAccount keep their earlier values.
	 */
	public void startEditComponent(SalesComponent currentComp, SalesItem theItem)
	{

		isComponent = true;
		currentComponent = currentComp;
		currentItem = theItem;
		gui.setEditingItem(false, Terminal.getLocalHost().getSeatNums(), theItem.isModifiable(LoginManager.getEventContext()));
		// Plus and minus modifications can only be changed while the item has never been printed.
		gui.setPlusMinusEnabled(!currentItem.hasEverPrinted());
		// Copies into LinkedHashSets so the panel gets its own sets in the component's order.
		gui.setModifications(	new LinkedHashSet<>(currentComponent.getCurrentPluses()),
								new LinkedHashSet<>(currentComponent.getCurrentMinuses()));
		// currentAccount here is whatever startEditItem last set, and it is null if no item has
		// been edited yet.
		gui.setOptions(currentComponent, new TriggerActivationContext(LoginManager.getEventContext(), currentAccount));
		gui.setItemName(currentComponent.getLabel());
		gui.setSeatVisible(false);
		gui.setSalesComponent(currentComponent, new TriggerActivationContext(LoginManager.getEventContext(), currentAccount));
		updateRefundButton();

		updatePrice();

		// Notes shown are the parent item's notes, read-only here because the notes button is
		// hidden.
		if (!theItem.hasNotes())
		{
			gui.setNotes("");
		}
		else
		{
			gui.setNotes(Internationalization.getLiteralFor("NOTES") + ": " + theItem.getNotes());
		}

		navPanel.setNotesVisible(false);
		navPanel.setSplitButtonVisible(false);
		navPanel.setDiscountVisible(false);
		navPanel.setText("<HTML>" + Internationalization.getLiteralFor("MODIFY") + "<BR>" + currentItem.getLabel() + "</HTML>");

		display();
	}

	/**
	 * Item mode: all editing controls are offered, subject to combo membership, seat settings and
	 * stock control settings.
	 */
	public void startEditItem(SalesItem currentEditItem, Account theAccount)
	{
		isComponent = false;
		// Assumes the item has at least one component; get(0) throws on an empty list.
		currentComponent = (SalesComponent) currentEditItem.getComponentList().get(0);
		currentItem = currentEditItem;

		currentAccount = theAccount;

		OrderedQuantity uncommittedData = theAccount.getUnsavedData();

		InventoryItem singleInventoryItem = currentItem.getInventoryItemIfSingle();

		// stockCountOffset takes the unsaved quantity when the item maps to a single inventory
		// item; otherwise it starts at zero.
		if (singleInventoryItem != null)
		{
			stockCountOffset = uncommittedData.getQuantity(singleInventoryItem);
		}
		else
		{
			stockCountOffset = SalesQuantity.ZERO;
		}

		// An item inside a combo gets no quantity or seat editing and no split button.
		boolean combo = currentEditItem.getParentCombo() != null;
		// Seat editing needs both this terminal's seat numbers and the account's seat-number
		// setting.
		gui.setEditingItem(	!combo, !combo && Terminal.getLocalHost().getSeatNums() && theAccount.usesSeatNums(),
							currentItem.isModifiable(LoginManager.getEventContext()));
		gui.setPlusMinusEnabled(!currentItem.hasEverPrinted());

		StockControlProperty stockProps = StockControlProperty.getInstance();

		gui.setModifications(	new LinkedHashSet<>(currentComponent.getCurrentPluses()),
								new LinkedHashSet<>(currentComponent.getCurrentMinuses()));
		gui.setItemName(currentItem.getLabel());

		gui.setOptions(currentComponent, new TriggerActivationContext(LoginManager.getEventContext(), currentAccount));
		// Must come after setEditingItem, because resolveQuantityDisplay may emit weightedItem to
		// the panel.
		gui.setQuantity(resolveQuantityDisplay());
		gui.setSalesComponent(currentComponent, new TriggerActivationContext(LoginManager.getEventContext(), currentAccount));
		updateRefundButton();

		updatePrice();

		if (!currentEditItem.hasNotes())
		{
			gui.setNotes("");
		}
		else
		{
			gui.setNotes(Internationalization.getLiteralFor("NOTES") + ": " + currentEditItem.getNotes());
		}

		// When stock count-down is off globally, the nav bar's stock count is left as it was.
		if (stockProps.isStockCountDownEnabled())
		{
			InventoryItemUnit unit = currentComponent.getUnit();
			if (unit.isStockCountDownEnabled())
			{
				navPanel.setStockCount(unit.getStockCountQuantity().subtract(stockCountOffset));
			}
			else
			{
				navPanel.setStockCount(null);
			}
		}

		gui.setSeat(currentItem.getSeat());
		navPanel.setNotesVisible(true);
		// Notes can only be edited while the item has not been persisted.
		navPanel.setNotesEnabled(!currentItem.isPersistent());
		navPanel.setText("Modify " + currentItem.getLabel());
		navPanel.setSplitButtonVisible(!combo);
		// The split button shows for non-combo items but only works when the item reports it can
		// be split.
		navPanel.setSplitButtonEnabled(currentItem.isSplittable());
		navPanel.setDiscountVisible(true);

		display();
	}

	public void edit()
	{
		gui.setModifications(	new LinkedHashSet<>(currentComponent.getCurrentPluses()),
								new LinkedHashSet<>(currentComponent.getCurrentMinuses()));
		gui.setOptions(currentComponent, new TriggerActivationContext(LoginManager.getEventContext(), currentAccount));
		updatePrice();
		display();
	}

	/**
	 * Asks for a new quantity, checks permission, credit limit and oversell, then updates the
	 * item, the panel and the stock count shown, restoring the old quantity if the oversell check
	 * fails.
	 */
	void gotQuantity()
	{
		SalesQuantity oldQuantity = currentItem.getQuantity();
		boolean isRefund = currentItem.isRefund();
		// Refund quantities are stored negative but shown positive, with a minus sign in the
		// prompt.
		BigDecimal currentQty = isRefund ? currentItem.getQuantity().negate().getValue() : currentItem.getQuantity().getValue();

		String unitStr = Internationalization.getLiteralFor("QUANTITY") + ":";
		BigDecimal decimalQty = null;
		if (isRefund)
			unitStr += "-";

		// The dialog type depends on whether fractional quantities are allowed; its result stays
		// null when nothing is entered.
		if (SystemProperty.getInstance().isFractionalQtys())
		{
			decimalQty = Dialogs.getBigDecimal(	unitStr, currentQty,
												SystemProperty.getInstance().getMaxNumbFigures(), true, "");
		}
		else
		{
			int value = Dialogs.getInteger(unitStr, currentQty.intValue());
			// Integer.MIN_VALUE from the dialog is treated as no entry and leaves decimalQty null.
			if (value > Integer.MIN_VALUE)
			{
				decimalQty = new BigDecimal(value);
			}
		}

		if (decimalQty == null)
		{
			return;
		}

		// A refund turns the entered value back negative: entering 3 on a refund gives a quantity
		// of -3.
		SalesQuantity newQuantity = isRefund ? new SalesQuantity(decimalQty.negate()) : new SalesQuantity(decimalQty);

		// Refund quantities skip the permission, credit and stock checks below, and zero or
		// negative non-refund quantities are ignored.
		if (isRefund)
		{
			decimalQty = decimalQty.negate();
			gui.setQuantity(newQuantity);
			currentItem.setQuantity(newQuantity, LoginManager.getEventContext());
		}
		else if (newQuantity != null && newQuantity.greaterThan(0l))
		{
			// Lowering below both the saved quantity and the current quantity removes printed
			// items, which needs DELETE_ITEM.
			User currentUser = LoginManager.getInstance().getUser();

			if (	newQuantity.lessThan(currentItem.getSavedQuantity(true)) && newQuantity.lessThan(oldQuantity)
					&& !currentUser.hasPermission(AllPermissions.DELETE_ITEM))
			{
				Dialogs.displayOkDialog(Internationalization.getLiteralFor("YOU_DO_NOT_HAVE_PERMISSION_TO_REMOVE_PRINTED_ITEMS"),
						Internationalization.getLiteralFor("CANNOT_DELETE"));
			}
			else if (checkForCreditLimit(decimalQty))
			{
				// If stock control is on, make sure the item can be oversold
				currentItem.setQuantity(newQuantity, LoginManager.getEventContext());
				gui.setQuantity(newQuantity);

				InventoryItemUnit unit = currentComponent.getUnit();
				StockControlProperty stockProps = StockControlProperty.getInstance();
				if (stockProps.isStockCountDownEnabled())
				{

					OrderedQuantity uncommittedData = currentAccount.getUnsavedData();
					SalesQuantity uncommittedQty = uncommittedData.getQuantity(unit.getItem());

					// Users with STOCK_RESET may sell past the stock count.
					boolean canOversell = currentUser.hasPermission(AllPermissions.STOCK_RESET);
					if (StockUtilities.checkItemSelectedOverSell(unit, uncommittedQty, canOversell))
					{
						if (unit.isStockCountDownEnabled())
						{
							SalesQuantity stockCount = unit.getStockCountQuantity();

							// For example, count 10, offset 2, old quantity 2 and new quantity 5
							// give a diff of 3, an offset of 5 and a count of 5 shown.
							SalesQuantity quantityDiff = newQuantity.subtract(oldQuantity);

							stockCountOffset = stockCountOffset.add(quantityDiff);

							navPanel.setStockCount(stockCount.subtract(stockCountOffset));
						}
					}
					else
					{
						// The oversell check failed, so the quantity set above is rolled back on
						// the item and the panel.
						currentItem.setQuantity(oldQuantity, LoginManager.getEventContext());
						gui.setQuantity(oldQuantity);
					}
				}
			}
		}
	}

	void gotAddPlus()
	{
		// Opening the modification picker is left to listeners; only the component is passed out.
		addModification.emit(currentComponent);
	}

	void gotAddMinus()
	{
		removeModification.emit(currentComponent);
	}

	/**
	 * Prompts with the existing notes prefilled when there are any, then stores the result on the
	 * item and shows it in the panel.
	 */
	void gotNotes()
	{
		String notes = null;
		if (currentItem.hasNotes())
		{
			notes = Dialogs.getString(	Internationalization.getLiteralFor("NOTES") + ":",
										currentItem.getNotes());
		}
		else
		{
			notes = Dialogs.getString(	Internationalization.getLiteralFor("NOTES") + ":");
		}

		if (notes != "\0")
		{
			// Empty notes clear the panel label without the NOTES prefix.
			if ("".equals(notes))
			{
				gui.setNotes(notes);
				currentItem.setNotes(notes);
			}
			else
			{
				currentItem.setNotes(notes);
				StringBuffer modifiedLabel = new StringBuffer();
				modifiedLabel.append(Internationalization.getLiteralFor("NOTES") + ": ");
				modifiedLabel.append(notes);

				gui.setNotes(modifiedLabel.toString());
			}
		}
	}

	void gotDone()
	{
		if (isComponent)
		{
			doneComponent.emit();
		}
		else
		{
			doneItem.emit();
		}
	}

	void gotPrice()
	{
		// The price shown is refreshed as soon as EditPrice.start returns.
		editPriceScreen.start(currentItem);
		updatePrice();
	}

	/**
	 * Takes a seat number, rejects numbers above the account's seat value, then sets the seat and
	 * may reassign the item's customer.
	 */
	void gotSeat()
	{
		String text = CoversHelper.getCorrectCoverLiteral();
		int newSeat = Dialogs.getInteger(text + " #");
		if (newSeat != Integer.MIN_VALUE)
		{
			// Only the upper bound is checked against the account; the dialog text is then
			// adjusted through CoversHelper.
			if (newSeat > CoversHelper.getValueForSeats(currentAccount))
			{
				String dialogTitle = Internationalization.getLiteralFor("INVALID_SEAT_NUMBER") + "!";
				String dialogText = Internationalization.getLiteralFor("THERE_IS_NO_SEAT_NUMBER") + " " + newSeat + " "
						+ Internationalization.getLiteralFor("FOR_THIS_TABLE") + ".";
				dialogTitle = CoversHelper.amendLiteral(dialogTitle);
				dialogText = CoversHelper.amendLiteral(dialogText);
				Dialogs.displayOkDialog(dialogText, dialogTitle);

			}
			else
			{
				currentItem.setSeat(newSeat);
				gui.setSeat(newSeat);
				reassignCustomer(newSeat);
			}
		}
	}

	void gotIngredients()
	{
		// ShowRecipe is created on first use and its print signal connected once, so repeated
		// presses do not add more connections.
		if (showRecipe == null)
		{
			showRecipe = new ShowRecipe();
			showRecipe.printRecipe.connect(this, "gotPrintRecipe");
		}
		showRecipe.showRecipe(currentComponent.getUnit());
	}

	/**
	 * Prints the recipe text of the current component's unit as a simple docket; a print
	 * IOException is logged, not shown to the user.
	 */
	void gotPrintRecipe()
	{
		String toPrint = showRecipe.createRawTextVersion(currentComponent.getUnit());
		List<VirtualPrinter> printers = Terminal.getLocalHost().getAvailableReceiptPrinters();
		// With more than one receipt printer, the list is cut down to the first, so the recipe
		// prints only once.
		if (printers.size() > 1)
		{
			VirtualPrinter toPrintFrom = printers.get(0);
			printers.clear();
			printers.add(toPrintFrom);
		}
		try
		{
			DocketProcessor.printSimpleDocket(toPrint, printers);
		}
		catch (IOException ex)
		{
			OrderMateLog.LOG.warn("Problem printing the recipe docket.", ex);
		}
	}

	void gotStockControlInfo()
	{
		displayStockControlInfo();
	}

	/**
	 * Builds a scrollable panel with cost, price level, gross profit and per-ingredient stock on
	 * hand for the component's unit, and shows it in an OK dialog.
	 */
	private void displayStockControlInfo()
	{
		InventoryItemUnit unit = currentComponent.getUnit();

		// Main stock control info panel, this panel holds the scrollable content and the header
		String stockControlInfoHeader = "<html><h2>" + Internationalization.getLiteralFor("STOCK_CONTROL_INFORMATION")
				+ ": </h2></html>";
		JLabel stockControlInfoLabel = new JLabel(stockControlInfoHeader);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(stockControlInfoLabel, BorderLayout.NORTH);
		TextScrollPaneModel textModel = new TextScrollPaneModel(12);
		Price cogs = unit.getIngredientCostExTax();

		// First add the cost information
		textModel.addLine(Internationalization.getLiteralFor("COGS_EX_TAX") + ": " + cogs);
		textModel.addLine();

		// Next add the price level information
		PriceLevel priceLevel = currentComponent.getPriceLevel();

		UnitPriceLevel unitPriceLevel = unit.getUnitPriceLevel(priceLevel);

		// A null unit price level means the unit has no price at the component's price level, so
		// no profit figures can be shown.
		if (unitPriceLevel == null)
		{
			textModel.addLine(Internationalization.getLiteralFor("PRICE_LEVEL") + " : " + priceLevel.getLabel());
			textModel.addLine(Internationalization.getLiteralFor("NO_LONGER_AVAILABLE_AT_THIS_PRICE_LEVEL"));

		}
		else
		{
			textModel.addLine(Internationalization.getLiteralFor("PRICE_LEVEL") + " : " + priceLevel.getLabel() + " "
					+ unitPriceLevel.getPrice());
			Price grossProfit = unitPriceLevel.getGrossProfitItemValue();
			double gpMargin = unitPriceLevel.getGrossProfitItemMargin();
			textModel.addLine(Internationalization.getLiteralFor("GROSS_PROFIT") + ": " + grossProfit);
			textModel.addLine(Internationalization.getLiteralFor("GP_MARGIN") + " : "
					+ FinanceUtils.formatAsPercentage(gpMargin));
		}

		// Next add the ingredients
		textModel.addLine();
		textModel.addLine("<HTML><H3>" + Internationalization.getLiteralFor("INGREDIENTS") + " :</H3></HTML>");
		textModel.addLine();
		StringBuilder indentBuilder = new StringBuilder();
		// Ten non-breaking spaces; each stock line uses two of these, an indent of twenty.
		for (int i = 0; i < 10; i++)
		{
			indentBuilder.append("&nbsp;");
		}
		String indent = indentBuilder.toString();
		for (Iterator ingredientsIt = unit.getStockInventoryUsageLinks().iterator(); ingredientsIt.hasNext();)
		{
			StockInventoryUsageLink link = (StockInventoryUsageLink) ingredientsIt.next();
			textModel.addLine("<HTML><UL><LI>" + link + "</LI></UL></HTML>");
			StockItem item = link.getStockItem();
			// Ingredients without a total stock on hand get only their bullet line.
			if (item.getTotalStockOnHand() != null)
			{
				textModel.addLine("<HTML>" + indent + indent + Internationalization.getLiteralFor("ON_HAND_ALL_AREAS")
						+ " : " + item.getTotalStockOnHand() + " " + item.getTotalStockOnHand().getMeasureUnit() + "</HTML>");
				final StockArea area = Terminal.getLocalHost().getStockArea();
				// The area line is added only when this terminal's stock area has its own stock
				// figure for the item.
				if (item.getStockOnHand(area) != null)
				{
					textModel.addLine("<HTML>" + indent + indent + Internationalization.getLiteralFor("ON_HAND_DASH")
							+ area.toString() + " : " + item.getStockOnHand(area) + " "
							+ item.getStockOnHand(area).getMeasureUnit() + "</HTML>");
				}
				textModel.addLine();
			}
		}
		// Now add the whole thing into the display area and show it to the user
		CustomScrollPane scrollPane = new CustomScrollPane(textModel);
		scrollPane.setPreferredSize(new Dimension(550, 300));
		panel.add(scrollPane, BorderLayout.CENTER);
		Dialogs.displayOkDialog(panel, Internationalization.getLiteralFor("STOCK_CONTROL_INFO"));
	}

	void gotBarcodes()
	{
		editBarcodesScreen.start(currentComponent);
	}

	void gotStockCount()
	{
		// Passes the offset so the stock count screen can allow for quantities not yet saved.
		editStockCountScreen.start(currentComponent, stockCountOffset);
	}

	/**
	 * The stock count display is refreshed, with the current offset, once the stock count screen
	 * has saved; then Modify shows again.
	 */
	void gotStockCountDone()
	{
		// Uses the same count-minus-offset rule as startEditItem, so unsaved quantities stay
		// subtracted after a new count.
		InventoryItemUnit unit = currentComponent.getUnit();
		if (unit.isStockCountDownEnabled())
		{
			navPanel.setStockCount(unit.getStockCountQuantity().subtract(stockCountOffset));
		}
		else
		{
			navPanel.setStockCount(null);
		}
		display();
	}

	void gotOptionsMod()
	{
		optionsMod.emit(currentComponent);
	}

	@Override
	public JComponent getMainArea()
	{
		return gui;
	}

	public NavBar getNavBar()
	{
		return navPanel;
	}

	/**
	 * Shows the item-level price and, when base prices are enforced, a base price notice; called
	 * after every change that can move the price.
	 */
	private void updatePrice()
	{
		gui.setPrice(currentItem.getItemLevelPrice());
		if (SystemProperty.getInstance().isEnforceBasePricesEnabled())
		{
			Price basePrice = currentComponent.getBasePrice(); //Default basePrice to normal pricelevel

			// For items, an OPEN_PRICE adjustment's flat price replaces the component base price;
			// if several exist, the last one in the list wins.
			if (!isComponent) // if this is an item!
			{
				//                check if there is an open price on the item and resolve correct base price.
				for (SalesPriceAdjustment adjustment : currentItem.getPriceAdjustmentsNotIncludingPriceLevelAdjs())
				{
					if (PriceAdjustmentType.OPEN_PRICE.equals(adjustment.getType()))
					{
						basePrice = adjustment.getInventoryPriceAdjustment().getFlatPrice();
					}
				}
			}

			gui.showBasePriceNotification(basePrice);
		}
		else
		{
			gui.hideBasePriceNotification();
		}
	}

	/**
	 * Splits part of the item's quantity into a new item on the same account, saves it when both
	 * sides are persisted, and reopens this screen on the new item.
	 */
	void gotSplit()
	{
		ItemSplitDialog itemSplitDialog = new ItemSplitDialog(currentItem);
		boolean ok;
		SalesQuantity splitQty;

		// A quantity of exactly 2 splits one off without asking; other quantities ask the dialog
		// for the amount.
		if (currentItem.getQuantity().equals(2l))
		{
			ok = true;
			splitQty = SalesQuantity.ONE;
		}
		else
		{
			ok = itemSplitDialog.start();
			splitQty = itemSplitDialog.getSplitQuantity();
		}

		if (ok)
		{
			SalesItem splitItem = (SalesItem) currentItem.split(splitQty, LoginManager.getEventContext());
			// A null result from split leaves the current item on screen unchanged.
			if (splitItem != null)
			{
				currentItem.getAccount().getItemHelper().addItem(splitItem);

				// The split item is saved at once only when the original item and the new item's
				// account are both persistent.
				if (currentItem.isPersistent() && splitItem.getAccount().isPersistent())
				{
					splitItem.saveChild();
				}

				startEditItem(splitItem, splitItem.getAccount());
			}
		}
	}

	void gotStartDiscount()
	{
		// The picker gets the item's own adjustments as the current set and item plus account
		// adjustments together as the wider set to check against.
		List<SalesPriceAdjustment> allAdjustmentsOnCurrentItem = new ArrayList<SalesPriceAdjustment>(	currentItem
				.getPriceAdjustments());
		allAdjustmentsOnCurrentItem.addAll(currentAccount.getPriceAdjustments());
		selectAdjustment.start(	currentItem.getPriceAdjustments(), allAdjustmentsOnCurrentItem,
								PriceAdjustmentDirection.DISCOUNT, PriceAdjustmentType.NORMAL, PriceAdjustmentLevel.ITEM_LEVEL,
								new TriggerActivationContext(LoginManager.getEventContext(), currentAccount));
	}

	void gotAddAdjustment(InventoryPriceAdjustment adj)
	{
		// Open-price discounts go through DiscountGuiUtils to get a price for this item; others
		// are created straight on the item.
		if (adj.isOpenPrice())
		{
			adj = DiscountGuiUtils.getNewPriceForOpenPriceDiscountForItem(adj, currentItem);
		}
		else
		{
			adj.createSalesPriceAdjustment(currentItem, LoginManager.getEventContext());
		}
		updatePrice();
		display();
	}

	void gotRemoveAdjustment(SalesPriceAdjustmentI adj)
	{
		// The picker hands back the interface type; the cast assumes it is a SalesPriceAdjustment,
		// as all the item's adjustments are.
		currentItem.removePriceAdjustment((SalesPriceAdjustment) adj, LoginManager.getEventContext());
		updatePrice();
		display();
	}

	void gotPriceLevelChanged()
	{
		updatePrice();
		display();
	}

	/**
	 *
	 * @param newQuantity
	 * @return true if there is no requirement to adjust the quantity or the user decides to.
	 */
	private boolean checkForCreditLimit(BigDecimal newQuantity)
	{
		Account account = currentAccount;
		if (account != null && account instanceof CreditLimited)
		{
			// For example, at 5 each, going from quantity 2 to 3 gives a delta of 15 minus 10,
			// which is 5, checked against the account's credit limit.
			Price delta = currentComponent.getPrice(new SalesQuantity(newQuantity)).subtract(	currentComponent
					.getPrice(currentItem.getQuantity()));
			if (((CreditLimited) account).exceedsCreditLimit(delta))
			{
				// Over the limit, the result is whatever the user picks in the credit limit
				// dialog.
				return CreditLimitPanel.doCreditLimitDialog(	(CreditLimited) account, delta, account.getLabel(), true);
			}
			else
				return true;
		}
		else
			return true;
	}

	/**
	 * Marks the item as a quick refund, then refreshes the price, refund button and quantity even
	 * when nothing changed.
	 */
	void gotRefund()
	{
		String dialogResult = null;

		// An item already refunded skips the question and uses the ACTIVE state; a null answer
		// leaves the item unchanged.
		if (!currentComponent.getSalesItem().isRefund())
		{
			dialogResult = RefundItems.doRefundQuestionDialog(currentComponent);
		}
		else
		{
			dialogResult = "ACTIVE";
		}

		if (dialogResult != null)
		{
			currentComponent.getSalesItem().markAsQuickRefunded(LoginManager.getEventContext(), dialogResult);
		}

		updatePrice();
		updateRefundButton();
		gui.setQuantity(currentComponent.getSalesItem().getQuantity());
		display();
	}

	private void updateRefundButton()
	{
		SalesLineItem item = currentComponent.getSalesItem();
		if (item.isRefund())
		{
			// A refunded item's button shows the state of its latest quantity record.
			SalesItemQuantity mostRecentQuantity = SalesLineItemHelper.getLastSalesItemQuantity(item);
			gui.setRefundText(mostRecentQuantity.getItemState());
		}
		else
		{
			gui.setRefundText("ACTIVE");
		}

		// Combo items never show the refund button.
		gui.setRefundVisible(!currentComponent.getSalesItem().isComboItem());
	}

	public void setupWasteMode(boolean showAllComponents)
	{
		navPanel.setupWasteMode(showAllComponents);
		gui.setupWasteMode(showAllComponents);
	}

	/**
	 * Returns the quantity text for the panel: a weighted quantity with its unit for a single
	 * weighted inventory item, otherwise the plain quantity.
	 */
	private String resolveQuantityDisplay()
	{
		InventoryItem item = currentItem.getInventoryItemIfSingle();

		// Weighted means the single inventory item has a weight unit other than NA; emitting
		// weightedItem here is a side effect callers depend on.
		if (item != null && !InventoryWeightUnit.NA.equals(item.getInventoryWeightUnit()))
		{
			weightedItem.emit();
			return currentItem.getQuantity().weightedQtyToString() + item.getInventoryWeightUnit().getDisplay();
		}
		else
		{
			return currentItem.getQuantity().toString();
		}
	}

	private void reassignCustomer(int targetSeat)
	{
		// The cast to TableAccount relies on per-seat assignment only being reported for table
		// accounts.
		if (new CustomerAssignmentHelper().isAssignmentPerSeat(currentAccount))
		{
			TableAccount tableAcc = (TableAccount) currentAccount;
			Customer customer = tableAcc.getCustomerForSeat(targetSeat);
			currentItem.setCustomer(customer);
		}

	}
}
