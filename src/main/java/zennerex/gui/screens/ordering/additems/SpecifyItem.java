/*
 * Runs the sequence of screens that turns an inventory item into sales items for an order: pick a
 * unit or weight, specify components, then enter an open price and add notes only when needed, and
 * finally check price levels and emit the result. Each step screen answers through a signal that
 * the constructor connects to a handler here by its method name, so renaming a handler means
 * changing its connect call too. Per-item state (account, quantity, combo group, the item being
 * built, and whether a unit list was shown) is set by one of the three start methods and read by
 * later steps. A completed item emits itemsDone with the regrouped items, and cancelling emits
 * back; both tear down the unit, component, price and notes screens first.
 */
package zennerex.gui.screens.ordering.additems;

import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryItemPortion;
import ordermate.database.inventory.InventoryItemSize;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.InventoryWeightUnit;
import ordermate.database.inventory.UnitPriceLevel;
import ordermate.database.inventory.combos.InventoryComboGroup;
import ordermate.database.misc.Course;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.enums.ItemBarcodeType;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.stock.StockUtilities;
import ordermate.internationalization.Internationalization;
import ordermate.services.sales.ItemGroupPriceLevelPolicy;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.screens.ordering.additems.addnotes.AddNotes;
import zennerex.gui.screens.ordering.additems.selectWeight.SelectWeight;
import zennerex.gui.screens.ordering.additems.selectprice.OpenPrice;
import zennerex.gui.screens.ordering.additems.selectunit.SelectUnit;
import zennerex.guikit.dialogs.Dialogs;

class SpecifyItem
{
  /**
   * Carries the list returned by regroupItems once an item passes every check in finishItem.
   */
  public final Signal itemsDone = Signals.createSignal(List.class, "New items");
  public final Signal back = Signals.createSignal();
  private SelectUnit selectUnit = new SelectUnit();
  private OpenPrice enterPrice;
  private AddNotes enterNotes;
  private SpecifyComponents specifyComponents;
  private SelectWeight selectWeight;
  private SalesItem currentNewItem;
  private Account account;
  private InventoryItem initialItem;
  private SalesQuantity quantity;
  private InventoryComboGroup theComboGroup;
  private OrderedItemDetails details;
  /**
   * True only when the unit list screen was actually shown; gotBackToUnit uses it to decide
   * whether Back returns to that list or leaves the flow.
   */
  private boolean unitsOffered;

  public SpecifyItem()
  {
    selectUnit.unitSelected.connect(this, "gotUnit");
    selectUnit.back.connect(this, "gotBack");
    specifyComponents = new SpecifyComponents();
    specifyComponents.back.connect(this, "gotBackToUnit");
    specifyComponents.done.connect(this, "enterPrice");
    enterPrice = new OpenPrice();
    // Back from the price screen goes straight to the component screen's startBack rather than
    // through a handler in this class.
    enterPrice.back.connect(specifyComponents, "startBack");
    enterPrice.price.connect(this, "gotPrice");
    enterNotes = new AddNotes();
    enterNotes.back.connect(this, "gotBackToPrice");
    enterNotes.notes.connect(this, "gotNotes");
    selectWeight = new SelectWeight();
    selectWeight.cancel.connect(this, "gotBack");
    selectWeight.weightOk.connect(this, "gotWeight");
    selectWeight.manuallyEnterWeight.connect(this, "gotManuallyEnterWeight");
  }

  public void startSpecifyingItem(InventoryItem selected, SalesQuantity newQuantity, Account newAccount)
  {
    account = newAccount;
    initialItem = selected;
    currentNewItem = null;
    quantity = newQuantity;
    theComboGroup = null;
    // A plain item has no combo price adds, so null is passed.
    selectUnit(newAccount, selected.getUnits(), null);
  }

  public void startSpecifyingUnit(InventoryItemUnit selectedUnit, SalesQuantity newQuantity, Account newAccount)
  {
    account = newAccount;
    initialItem = selectedUnit.getItem();
    currentNewItem = null;
    quantity = newQuantity;
    theComboGroup = null;
    // The caller already chose the unit, so Back from the component screen must leave the flow
    // instead of showing a unit list.
    unitsOffered = false;
    gotUnit(selectedUnit);
  }

  public void startSpecifyingComboItem(InventoryItem selected, InventoryComboGroup comboGroup, SalesQuantity newQuantity, Account newAccount)
  {
    account = newAccount;
    initialItem = selected;
    currentNewItem = null;
    quantity = newQuantity;
    theComboGroup = comboGroup;
    // In a combo, the units and the price adds per portion and size come from the combo group
    // rather than from the item.
    selectUnit(newAccount, theComboGroup.getAllUnitsForItem(selected), theComboGroup.getUnitPriceAddPerItemSize(selected));
  }

  void selectUnit(Account newAccount, List<InventoryItemUnit> unitsToSelect, Map<InventoryItemPortion, Map<InventoryItemSize, Price>> priceAdds)
  {
    // Filter the units by active price level.
    List<InventoryItemUnit> filteredUnits = new ArrayList<InventoryItemUnit>();
    for (InventoryItemUnit unit : unitsToSelect)
    {
      // A unit is offered only if it has a price level active now for the event context and this
      // account.
      UnitPriceLevel upl = unit.getActiveUnitPriceLevel(LoginManager.getEventContext(), new Date(), account);
      if (upl != null)
        filteredUnits.add(unit);
    }

    // For example, three units with two priced show the list, one priced unit is taken without
    // asking, and none shows an error dialog; in that last case neither itemsDone nor back is
    // emitted.
    unitsOffered = filteredUnits.size() > 1;
    if (unitsOffered)
    {
      selectUnit.selectUnit(newAccount, filteredUnits, priceAdds);
    }
    else if (filteredUnits.isEmpty())
    {
      String errMsg = "<html>" + Internationalization.getLiteralFor("THERE_IS_NO_PRICE_OR_SIZE_ASSOCIATED_WITH_THIS_ITEM_PLEASE_CONTACT_YOUR_MANAGER") + "</html>";
      Dialogs.displayOkDialog(errMsg, Internationalization.getLiteralFor("ITEM_CANNOT_BE_ORDERED"));
    }
    else
    {
      gotUnit(filteredUnits.get(0));
    }
  }

  void gotUnit(InventoryItemUnit newUnit)
  {
    // Items with a weight unit normally go to the weight screen. The given quantity is used as the
    // weight only when barcodes are of the Weight type and the quantity is neither null, 0 nor 1,
    // so with Weight barcodes a quantity of 1.25 skips the screen.
    if (!InventoryWeightUnit.NA.equals(newUnit.getItem().getInventoryWeightUnit()))
    {
      if (quantity == null || SalesQuantity.ZERO.equals(quantity) || SalesQuantity.ONE.equals(quantity) ||
              (!ItemBarcodeType.Weight.equals(SystemProperty.getInstance().getItemBarcodeType())))
        selectWeight.startSelectingWeight(newUnit);
      else
        specifyUnit(newUnit);
    }
    else
    {
      specifyUnit(newUnit);
    }
  }

  void gotWeight(InventoryItemUnit unit, Double d)
  {
    // The measured weight replaces the quantity passed to the start method.
    quantity = new SalesQuantity(d.toString());
    specifyUnit(unit);
    currentNewItem.setWeightManuallyEntered(false);
  }

  void gotManuallyEnterWeight(InventoryItemUnit unit)
  {
    InventoryWeightUnit wt = unit.getItem().getInventoryWeightUnit();
    // Double.MIN_VALUE from the dialog means it was cancelled, which leaves the flow through
    // gotBack.
    double d = Dialogs.getDouble(wt.getDisplay(), 0.0d);
    if (d != Double.MIN_VALUE)
    {
      // The entry is in the weight unit's display scale and is divided by its factor; with a
      // factor of 1000, an entry of 500 becomes 0.5.
      d = d / (double) wt.getFactor();
      quantity = SalesQuantity.valueOf(Double.toString(d));
      specifyUnit(unit);
      currentNewItem.setWeightManuallyEntered(true);
    }
    else
    {
      gotBack();
    }
  }

  private void specifyUnit(InventoryItemUnit newUnit)
  {
    if (theComboGroup != null)
    {
      specifyComponents.start(newUnit, theComboGroup.getItems(), quantity, account);
    }
    else
    {
      // A fractional portion offers the menu group's items of the same portion and size as more
      // components; a whole portion offers none.
      List possibleItems =
              newUnit.getPortion().isFractional() ?
                      newUnit.getItem().getMenuGroup().getItems(newUnit.getPortion(), newUnit.getSize()) :
                      Collections.emptyList();
      specifyComponents.start(newUnit, possibleItems, quantity, account);
    }
  }

  void gotBackToUnit()
  {
    // Going back lands on the unit list only if a unit list was offered; otherwise the
    // flow is left entirely.
    if (unitsOffered)
      selectUnit.display(false);
    else
      gotBack();
  }

  void enterPrice(SalesItem newItem)
  {
    currentNewItem = newItem;
    boolean openPrice = false;
    // If any component has an open price, the price screen is shown; otherwise it goes straight to
    // the notes step.
    for (Iterator it = currentNewItem.getComponentList().iterator(); it.hasNext();)
    {
      SalesComponent component = (SalesComponent) it.next();
      openPrice = openPrice || component.getInventoryItem().isOpenPrice();
    }
    if (openPrice)
    {
      enterPrice.display(false);
    }
    else
    {
      enterNotes();
    }
  }

  void gotPrice(Price newPrice)
  {
    // After the price is set, notes are asked for only if some component is an item note;
    // otherwise the item is finished.
    currentNewItem.setPrice(newPrice, LoginManager.getEventContext());
    boolean itemNote = false;
    for (Iterator it = currentNewItem.getComponentList().iterator(); it.hasNext();)
    {
      SalesComponent component = (SalesComponent) it.next();
      itemNote = itemNote || component.getInventoryItem().isItemNote();
    }
    if (itemNote)
    {
      enterNotes();
    }
    else
    {
      finishItem();
    }
  }

  void gotBackToPrice()
  {
    boolean openPrice = false;
    Iterator it = currentNewItem.getComponentList().iterator();
    SalesComponent component;
    // Stops at the first open-price component, because one is enough to show the price screen
    // again.
    while (it.hasNext() && !openPrice)
    {
      component = (SalesComponent) it.next();
      openPrice = component.getInventoryItem().isOpenPrice();
    }
    if (openPrice)
      enterPrice.display(false);
    else
      gotBackToUnit();
  }

  void enterNotes()
  {
    boolean itemNote = false;
    for (Iterator it = currentNewItem.getComponentList().iterator(); it.hasNext();)
    {
      SalesComponent component = (SalesComponent) it.next();
      itemNote = itemNote || component.getInventoryItem().isItemNote();
    }
    if (itemNote)
    {
      enterNotes.display(false);
    }
    else
    {
      finishItem();
    }
  }

  void gotNotes(String notes)
  {
    currentNewItem.setNotes(notes);
    finishItem();
  }

  /**
   * Back from a later step shows notes again when some component takes notes; otherwise it steps
   * back through the price logic.
   */
  public void gotBackToNotes()
  {
    boolean itemNote = false;
    for (Iterator it = currentNewItem.getComponentList().iterator(); it.hasNext();)
    {
      SalesComponent component = (SalesComponent) it.next();
      itemNote = itemNote || component.getInventoryItem().isItemNote();
    }
    if (itemNote)
    {
      enterNotes.display(false);
    }
    else
    {
      gotBackToPrice();
    }
  }

  private void finishItem()
  {
    // If the quantity edit is refused for this user and account, the whole flow is cancelled.
    if (!StockUtilities.allowQuantityEdit(account, account.getOrderedItems(), currentNewItem, currentNewItem.getQuantity(), LoginManager.getInstance().getUser()))
    {
      gotBack();
      return;
    }
    // The combo's course override is applied before the items are priced and regrouped.
    if (theComboGroup != null)
      finalizeComboItem();
    List pricedItems = currentNewItem.getSalesItems();
    Iterator it = pricedItems.iterator();
    boolean fail = false;
    ItemGroupPriceLevelPolicy policy = new ItemGroupPriceLevelPolicy(account);
    while (it.hasNext() && !fail)
    {
      SalesItem item = (SalesItem) it.next();
      // Each item is added to the account for the time being so the price-level lookup and policy
      // see it with the rest of the order. The loops stop at the first component with no active
      // price level.
      account.addOrderedItem(item);
      Iterator compIt = item.getComponentList().iterator();
      while (compIt.hasNext() && !fail)
      {
        SalesComponent component = (SalesComponent) compIt.next();
        UnitPriceLevel priceLevel = component.getUnit().getActiveUnitPriceLevel(LoginManager.getEventContext(), new Date(), account);
        if (priceLevel == null)
        {
          String msg = Internationalization.getLiteralFor("THE_SELECTED_ITEM_AND_SIZE_HAS_NO_CURRENTLY_ACTIVE_PRICES");
          String title = Internationalization.getLiteralFor("ITEM_CANNOT_BE_ORDERED");
          Dialogs.displayOkDialog(msg, title);
          fail = true;
        }
        else
        {
          policy.setComponentPriceLevel(component, priceLevel);
        }
      }
    }
    // The added items are taken out again in both outcomes, so the account is unchanged; only the
    // caller that receives itemsDone adds them for good.
    account.removeOrderedItems(pricedItems);
    if (fail)
    {
      gotBack();
      return;
    }
    // Regrouping uses the local terminal and the logged-in user.
    List regroupedItems = currentNewItem.regroupItems(pricedItems, Terminal.getLocalHost(), LoginManager.getInstance().getUser());
    tearDownScreens();
    itemsDone.emit(regroupedItems);
  }

  public void gotBack()
  {
    tearDownScreens();
    back.emit();
  }

  private void tearDownScreens()
  {
    selectUnit.tearDown();
    specifyComponents.tearDown();
    enterNotes.tearDown();
    enterPrice.tearDown();
  }

  private void finalizeComboItem()
  {
    InventoryItem invItem = currentNewItem.getFirstInventoryItem();
    Course course = theComboGroup.getItemCourse(invItem);
    // The combo group may set a course for the first inventory item; null keeps the item's own
    // course.
    if (course != null)
      currentNewItem.setCourse(course); //overridden courses
  }

  public void setOrderedItemDetails(OrderedItemDetails details)
  {
    this.details = details;
  }
}
