package zennerex.gui.screens.payment.selectadjustment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.finance.priceadjustment.PriceAdjustmentI;
import ordermate.database.finance.priceadjustment.PriceAdjustmentLevel;
import ordermate.database.finance.priceadjustment.PriceAdjustmentManager;
import ordermate.database.finance.priceadjustment.PriceAdjustmentUnit;
import ordermate.database.finance.priceadjustment.TriggeredPriceAdjustment;
import ordermate.database.finance.priceadjustment.inventory.InventoryPriceAdjustmentI;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentFactory;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentType;
import ordermate.database.finance.priceadjustment.sales.SalesPriceAdjustmentI;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.inventory.triggers.activation.TriggerActivationHelper;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

/**
 * Screen that lists adjustments matching a direction, type and level, and lists the applied ones
 * for removal.
 */
public class SelectPriceAdjustment extends AbstractScreen
{
  /**
   * <p>
   * Signal emitted when the next adjustment has been selected.
   * </p>
   */
  public final Signal addAdjustment = Signals.createSignal(InventoryPriceAdjustment.class, "selected");

  public final Signal removeAdjustment = Signals.createSignal(SalesPriceAdjustmentI.class, "selected");

  public final Signal back = Signals.createSignal();

  private boolean showDollarAdjustments;

  private PriceAdjustmentDirection direction;

  private PriceAdjustmentType type;

  private PriceAdjustmentLevel level;

  private Collection existingAdjustments;

  private Collection allAdjustments;

  private final SelectPriceAdjustmentPanel gui;

  private final InventoryNavBar inventoryNav;

  /**
   * <p>
   * Initialize this screen with the show custom button flag.
   * </p>
   *
   * @param showCustomButton
   *          whether to show the custom button on the navigation bar.
   */
  public SelectPriceAdjustment(final boolean showCustomButton)
  {
    super();
    gui = new SelectPriceAdjustmentPanel();
    inventoryNav = new InventoryNavBar(showCustomButton);

    gui.selected.connect(this, "gotSelectAdjustment");
    gui.removed.connect(this, "gotRemoveAdjustment");

    inventoryNav.customSelected.connect(this, "selectCustom");
    inventoryNav.back.connect(this, "back");
    // Dollar adjustments are shown unless allowDollarValue(false) is called before start.
    showDollarAdjustments = true;

  }

  /**
   * <p>
   * Start the select price adjustment screen. Display the existing price adjustments
   * before the next adjustment. Also the direction of type of the next price adjustment.
   * </p>
   *
   * @param existingAdj
   *          the collection of existing adjustments. Cannot be null.
   * @param allAdj
   *          all adjustments. Can be null.
   * @param theDirection
   *          the direction of the next price adjustment. Must be a valid
   *          PriceAdjustmentDirection and should not be null.
   * @param adjType
   *          The type of the next PriceAdjustment should not be null.
   * @param theLevel
   *          the level of the next PriceAdjustment. Should not be null.
   * @param context
   *          The trigger context used to filter the price adjustments.
   */
  public void start(final Collection existingAdj, final Collection allAdj, final PriceAdjustmentDirection theDirection,
                    final PriceAdjustmentType adjType, final PriceAdjustmentLevel theLevel,
                    final TriggerActivationContext context)
  {
    // Every argument except allAdj is required. Each check throws before any field is changed.
    if (existingAdj == null)
    {
      throw new IllegalArgumentException("Existing adjustment is null.");
    }

    if (theDirection == null)
    {
      throw new IllegalArgumentException("Price adjustement direction is null.");
    }

    if (adjType == null)
    {
      throw new IllegalArgumentException("Price adjustment type is null.");
    }

    if (theLevel == null)
    {
      throw new IllegalArgumentException("Price adjustment level is null.");
    }

    if (context == null)
    {
      throw new IllegalArgumentException("Trigger activation context is null.");
    }

    existingAdjustments = existingAdj;

    if (allAdj == null)
    {
      // When allAdj is not given, only the existing adjustments are hidden from the choices.
      allAdjustments = existingAdj;
    }
    else
    {
      allAdjustments = allAdj;
    }

    direction = theDirection;
    type = adjType;
    level = theLevel;

    displayInventoryScreen(context);
  }

  /**
   * <p>
   * Tell the screen whether or not to allow users to select a dollar amount.
   * </p>
   *
   * @param allow
   *          true to allow
   */
  public void allowDollarValue(final boolean allow)
  {
    showDollarAdjustments = allow;
  }

  public void gotSelectAdjustment(final PriceAdjustmentI adjustment)
  {
    addAdjustment.emit(adjustment);
  }

  public void gotRemoveAdjustment(final SalesPriceAdjustmentI adjustment)
  {
    removeAdjustment.emit(adjustment);
  }

  /**
   * <p>
   * Bring up the keypad to get the value of the custom adjustment from the user.
   * </p>
   */
  public void selectCustom()
  {
    // Double.MIN_VALUE marks "no amount". It stays set when neither tab is selected, and it makes
    // the method return without emitting anything.
    double amount = Double.MIN_VALUE;
    PriceAdjustmentUnit unit = null;

    if (gui.isDollarDisplayed())
    {
      amount = Dialogs.getPriceDouble(getFormattedType() + " " + Internationalization.getLiteralFor("_AMOUNT"));
      // The custom unit follows the selected tab: dollar tab gives DOLLAR_UNIT, percentage tab
      // gives PERCENTAGE_UNIT.
      unit = PriceAdjustmentUnit.DOLLAR_UNIT;
    }
    else if (gui.isPercentageDisplayed())
    {
      amount = Dialogs.getDouble(getFormattedType() +
                                 " " +
                                 Internationalization.getLiteralFor("_AMOUNT") +
                                 " %");
      unit = PriceAdjustmentUnit.PERCENTAGE_UNIT;
    }

    if (amount == Double.MIN_VALUE)
    {
      return;
    }

    // Directions other than DISCOUNT and SURCHARGE emit nothing.
    if (direction.equals(PriceAdjustmentDirection.DISCOUNT))
    {
      addAdjustment.emit(PriceAdjustmentFactory.getInstance().createCustomDiscount(amount, unit));
    }
    else if (direction.equals(PriceAdjustmentDirection.SURCHARGE))
    {
      addAdjustment.emit(PriceAdjustmentFactory.getInstance().createCustomSurcharge(amount, unit));
    }
  }

  public void back()
  {
    back.emit();
  }

  public JComponent getMainArea()
  {
    return gui;
  }

  public NavBar getNavBar()
  {
    return inventoryNav;
  }

  private String getFormattedType()
  {
    return direction.getLabel();
  }

  private void displayInventoryScreen(final TriggerActivationContext context)
  {
    final PriceAdjustmentManager mgr = PriceAdjustmentManager.getInstance();
    // Narrows the displayable adjustments by type and level, and then by direction.
    Collection<TriggeredPriceAdjustment> triggerActivatedAdjustments = mgr
        .getMatching((mgr.getMatching(((mgr.getDisplayablePriceAdjustments())), type, level)), direction);
    // The raw cast lets the typed collection be passed to the filter. The filter removes entries
    // in place.
    filterAppliedAdjustments((Collection)triggerActivatedAdjustments);

    // Already-applied adjustments are removed first. After that, only those active for the given
    // context are kept.
    triggerActivatedAdjustments = TriggerActivationHelper.getActive(triggerActivatedAdjustments, context);

    inventoryNav.setText(Internationalization.getLiteralFor("SELECT") + " " + getFormattedType());

    gui.displayAdjustmentsOnTabs(triggerActivatedAdjustments, showDollarAdjustments, existingAdjustments);
    display();
  }

  /**
   * <p>
   * Remove the adjustments already applied from the collection of adjustments to display.
   * </p>
   *
   * @param toDisplay
   *          the adjustments to display.
   */
  private void filterAppliedAdjustments(final Collection<? extends InventoryPriceAdjustmentI> toDisplay)
  {
    final List<InventoryPriceAdjustmentI> toRemove = new ArrayList<>();

    // Sales adjustments are compared through their inventory adjustment. Any other element type
    // throws IllegalStateException.
    for (final Iterator it = allAdjustments.iterator(); it.hasNext();)
    {
      final Object obj = it.next();

      final InventoryPriceAdjustmentI o;

      if (obj instanceof InventoryPriceAdjustmentI)
      {
        o = (InventoryPriceAdjustmentI)obj;
      }
      else if (obj instanceof SalesPriceAdjustmentI)
      {
        o = ((SalesPriceAdjustmentI)obj).getInventoryPriceAdjustment();
      }
      else
      {
        throw new IllegalStateException("Got object " + obj + " of incorrect type " + obj.getClass());
      }

      if (toDisplay.contains(o))
      {
        toRemove.add(o);
      }
    }

    // Removal happens after the loop, in one call.
    toDisplay.removeAll(toRemove);
  }
}
