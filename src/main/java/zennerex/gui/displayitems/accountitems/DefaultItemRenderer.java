/*
 * Creates a ListedSalesItemPanel for each row of the items scroll pane and fills it with a
 * Sellable, relaying each panel's delete, quantity, item and upgrade presses out through this
 * renderer's own signals. createComponent wires up a new panel, and setupComponent then binds the
 * row's object and the current trigger context to it.
 */
package zennerex.gui.displayitems.accountitems;

import java.awt.Component;

import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.Sellable;
import ordermate.gui.scroll.Renderer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

/**
 * This is the default renderer you can give the scrollPanelModel which displays items.
 */
public class DefaultItemRenderer implements Renderer {
  // emitted when the matching button of a listed item is pressed
  public final Signal<Sellable, ?, ?, ?, ?> item = Signals.createSignal(Sellable.class, "selectedItem");
  public final Signal<Sellable, ?, ?, ?, ?> quantity = Signals.createSignal(Sellable.class, "selectedItem");
  public final Signal<Sellable, ?, ?, ?, ?> delete = Signals.createSignal(Sellable.class, "selectedItem");
  public final Signal<Sellable, ?, ?, ?, ?> upgrade = Signals.createSignal(Sellable.class, "selectedItem");
  protected boolean showSeats = false;

  private boolean deleteAllowed;
  private TriggerActivationContext context;

  public DefaultItemRenderer() {
    // With no argument, delete buttons are allowed.
    this(true);
  }

  public DefaultItemRenderer(final boolean showDelete) {
    this.deleteAllowed = showDelete;
  }

  public void setShowSeats(final boolean value) {
    showSeats = value;
  }

  @Override
  public Component createComponent() {
    // showSeats and deleteAllowed are read only here, so setShowSeats affects only panels created
    // after the call.
    return initializeComponent(new ListedSalesItemPanel(deleteAllowed, showSeats));
  }

  protected boolean isDeleteAllowed() {
    return deleteAllowed;
  }

  protected final Component initializeComponent(final ListedSalesItemPanel panel) {
    // Handlers are connected by method name, so renaming any got...Pressed method breaks its link.
    panel.deletePressed.connect(this, "gotDeletePressed");
    panel.quantityPressed.connect(this, "gotQuantityPressed");
    panel.itemPressed.connect(this, "gotItemPressed");
    panel.upgradePressed.connect(this, "gotUpgradePressed");
    return panel;
  }

  @Override
  public void setupComponent(final Component component, final Object object, final int index) {
    // The component must be one made by createComponent; any other type throws ClassCastException.
    final ListedSalesItemPanel panel = ((ListedSalesItemPanel) component);
    panel.setName("itemPanel");
    // The context is read at each setup and passed on as it stands, even when it is still null.
    panel.setItem(context, (Sellable) object);
  }

  public void setTriggerEventContext(final TriggerActivationContext context) {
    this.context = context;
  }

  public void gotDeletePressed(final Sellable it) {
    delete.emit(it);
  }

  public void gotQuantityPressed(final Sellable it) {
    quantity.emit(it);
  }

  public void gotItemPressed(final Sellable it) {
    item.emit(it);
  }

  public void gotUpgradePressed(final Sellable it) {
    upgrade.emit(it);
  }
}
