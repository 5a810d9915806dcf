/*
 * Upgrades sales items already in an account into a combo. It checks the items, splits a one-unit
 * piece off any line with more than one unit, hands those pieces to the shared SpecifyCombo flow,
 * and when the combo is built inserts it ahead of the first upgraded item. Callers must set the
 * finished signal with configureSignal before each request; gotUpgradeFinished emits it and then
 * clears it. The optional combo signal fires at most once, after a successful upgrade. The account
 * and the list of original and upgraded pairs are kept in fields between the request and
 * SpecifyCombo's reply, so a second request made before that reply would overwrite them.
 */
package zennerex.gui.screens.ordering.additems;

import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ordermate.database.EventContext;
import ordermate.database.finance.CreditLimited;
import ordermate.database.inventory.combos.InventoryCombo;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.Account;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.SalesCombo;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.gui.button.CustomButton;
import ordermate.internationalization.Internationalization;
import ordermate.services.sales.UpgradeableComboHelper;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.payment.transactions.CreditLimitPanel;
import zennerex.guikit.dialogs.OnePressPopupWindow;

public class UpgradeCombo
{
  /**
   * Passed to SpecifyCombo for both of its first two signals, so either of those ends the upgrade
   * without a combo.
   */
  private final Signal cancel = Signals.createSignal();
  private final Signal done = Signals.createSignal(SalesLineItem.class, "newCombo");
  private Signal gotCombo;
  private Signal upgradeFinished;
  /**
   * A single shared instance; its constructor connects its own signals.
   */
  private static final UpgradeCombo instance = new UpgradeCombo();
  private Account currentAccount;
  private List<UpgradeItem> upgradeItems;

  private UpgradeCombo()
  {
    cancel.connect(this, "gotUpgradeFinished");
    done.connect(this, "gotUpgradeDone");
  }

  public final static UpgradeCombo getInstance()
  {
    return instance;
  }

  public void configureSignal(Signal finishedSignal)
  {
    this.upgradeFinished = finishedSignal;
  }

  public void configureComboSignal(Signal comboSignal)
  {
    this.gotCombo = comboSignal;
  }

  public void upgradeRequested(SalesItem theItem, ItemGroup itemGroup, EventContext context)
  {
    if (!theItem.isModifiable(context))
    {
      throw new IllegalArgumentException("Cannot upgrade an item that is not modifiable: " + theItem);
    }
    else if (upgradeFinished == null)
    {
      throw new IllegalStateException("Cannot perform an Upgrade request if the finished signal has not been set.");
    }
    currentAccount = itemGroup.getAccount();
    // The item must belong to the account of the given item group.
    if (currentAccount.getAllItems().contains(theItem))
    {
      TriggerActivationContext triggerContext = new TriggerActivationContext(context, itemGroup);
      List<InventoryCombo> potentialCombos = UpgradeableComboHelper.getInstance().getPotentialCombos(triggerContext, theItem);
      InventoryCombo theCombo = null;
      // With several candidate combos a popup lets the user pick one. Closing it without a choice,
      // or having no candidates, leaves theCombo null, so nothing happens and the finished signal
      // is not emitted.
      if (potentialCombos.size() > 1)
      {
        List<CustomButton<InventoryCombo>> buttons = new ArrayList<>();
        Dimension buttonDim = new Dimension(400, 80);
        for (InventoryCombo combo : potentialCombos)
        {
          CustomButton<InventoryCombo> button = new CustomButton<>(combo);
          button.setPreferredSize(buttonDim);
          buttons.add(button);
        }
        CustomButton<InventoryCombo> selected = (CustomButton<InventoryCombo>) new OnePressPopupWindow(Internationalization.getLiteralFor("SELECT_A_COMBO"), buttons, 1, Math.min(6, buttons.size()), true).start();
        if (selected != null)
        {
          theCombo = selected.getData();
        }
      }
      else if (potentialCombos.size() == 1)
      {
        theCombo = potentialCombos.get(0);
      }
      if (theCombo != null)
      {
        doUpgrade(Arrays.asList(theItem), theCombo, context);
      }
    }
    else
    {
      throw new IllegalArgumentException("Item to upgrade must be in account : " + currentAccount + " " + theItem);
    }
  }

  public void specificUpgradeRequested(List<SalesItem> itemsToUpgrade, InventoryCombo theCombo, Account account, EventContext context)
  {
    // Every item is checked before any field changes, so a failing check leaves the previous state
    // untouched.
    for (SalesLineItem theItem : itemsToUpgrade)
    {
      if (!theItem.isModifiable(context))
      {
        throw new IllegalArgumentException("Cannot upgrade an item that is not modifiable: " + theItem);
      }
    }
    if (upgradeFinished == null)
    {
      throw new IllegalStateException("Cannot perform an Upgrade request if the finished signal has not been set.");
    }
    currentAccount = account;
    for (SalesItem theItem : itemsToUpgrade)
    {
      if (!currentAccount.getAllItems().contains(theItem))
      {
        throw new IllegalArgumentException("Item to upgrade must be in account : " + currentAccount + " " + theItem);
      }
    }
    new TriggerActivationContext(context, currentAccount);
    // A null combo returns after the checks without starting the upgrade.
    if (theCombo != null)
    {
      doUpgrade(itemsToUpgrade, theCombo, context);
    }
  }

  private void doUpgrade(List<SalesItem> itemsToUpgrade, InventoryCombo theCombo, EventContext context)
  {
    // SpecifyCombo is shared, so its signals are pointed back at this instance on every upgrade.
    SpecifyCombo.getInstance().configureSignals(cancel, cancel, done);
    upgradeItems = new ArrayList<>();
    for (SalesItem item : itemsToUpgrade)
    {
      upgradeItems.add(new UpgradeItem(item, context));
    }
    // Exactly one combo is specified, and it starts from the one-unit pieces.
    SpecifyCombo.getInstance().startSpecifyingItem(theCombo, SalesQuantity.ONE, currentAccount, getItemsForUpgrade(upgradeItems));
  }

  void gotUpgradeDone(SalesLineItem addedCombo)
  {
    // If the user declines the credit limit dialog, it ends the same way as a cancel.
    if (!checkOversell(addedCombo))
    {
      gotUpgradeFinished();
      return;
    }
    for (UpgradeItem itemPair : upgradeItems)
    {
      // Pieces split off a line are added to the account just ahead of their original lines.
      if (itemPair.getUpgradedItem() != itemPair.getOriginalItem())
      {
        currentAccount.getItemHelper().addItemBefore(itemPair.getOriginalItem(), itemPair.getUpgradedItem());
      }
    }
    if (upgradeItems != null && upgradeItems.size() > 0)
    {
      // Seat and course come from the first upgraded item. The seat is set on the combo and on
      // each of its sales items; the course is set on the combo and then passed to
      // SalesCombo.updateCourse.
      int seat = upgradeItems.get(0).getUpgradedItem().getSeat();
      int course = upgradeItems.get(0).getUpgradedItem().getCourse();
      addedCombo.setSeat(seat);
      for (SalesItem item : addedCombo.getSalesItems())
      {
        item.setSeat(seat);
      }
      addedCombo.setCourse(course);
      SalesCombo.updateCourse(addedCombo);
      currentAccount.getItemHelper().addItemBefore(upgradeItems.get(0).getUpgradedItem(), addedCombo);
      if (gotCombo != null)
      {
        gotCombo.emit(addedCombo); // notify subscribers
        // once
        gotCombo = null;
      }
      gotUpgradeFinished();
    }
  }

  /**
   * Reached on cancel and after success. Split-off pieces that never joined an account are added
   * now, then each original and piece must still belong to this account or an
   * IllegalStateException is thrown.
   */
  void gotUpgradeFinished()
  {
    for (UpgradeItem itemPair : upgradeItems)
    {
      // Split-off parts that were never added to the account are put back ahead of their originals.
      if (itemPair.getUpgradedItem() != itemPair.getOriginalItem() && itemPair.getUpgradedItem().getAccount() == null)
      {
        currentAccount.getItemHelper().addItemBefore(itemPair.getOriginalItem(), itemPair.getUpgradedItem());
      }
      if (!itemPair.getUpgradedItem().getAccount().equals(currentAccount))
      {
        throw new IllegalStateException("Account no longer contains upgraded item");
      }
      else if (!itemPair.getOriginalItem().getAccount().equals(currentAccount))
      {
        throw new IllegalStateException("Account no longer contains original item");
      }
    }
    currentAccount = null;
    upgradeItems.clear();
    upgradeFinished.emit();
    upgradeFinished = null;
  }

  private boolean checkOversell(SalesLineItem newCombo)
  {
    // The check uses the extra cost of the upgrade. For example, a 12.00 combo replacing pieces of
    // 5.00 and 4.50 gives a delta of 2.50; only when that exceeds the limit does the dialog
    // decide.
    if (currentAccount instanceof CreditLimited && !upgradeItems.isEmpty())
    {
      Price delta = newCombo.getPrice();
      for (UpgradeItem itemPair : upgradeItems)
      {
        delta = delta.subtract(itemPair.getUpgradedItem().getPrice());
      }
      CreditLimited limitedAccount = (CreditLimited) currentAccount;
      if (limitedAccount.exceedsCreditLimit(delta))
      {
        return CreditLimitPanel.doCreditLimitDialog(limitedAccount, delta, limitedAccount.getLabel(), true);
      }
    }
    return true;
  }

  private List<SalesItem> getItemsForUpgrade(List<UpgradeItem> itemPairs)
  {
    List<SalesItem> items = new ArrayList<>();
    for (UpgradeItem itemPair : itemPairs)
    {
      items.add(itemPair.getUpgradedItem());
    }
    return items;
  }

  /**
   * Pairs an original line with the one-unit piece split from it. For a quantity of one or less
   * nothing is split, and getUpgradedItem returns the original.
   */
  private class UpgradeItem
  {
    private SalesItem originalItem;
    private SalesItem upgradedItem = null;

    public UpgradeItem(SalesItem originalItem, EventContext context)
    {
      this.originalItem = originalItem;
      if (this.originalItem.getQuantity().greaterThan(SalesQuantity.ONE))
      {
        // For example, a line with quantity 3 has a one-unit piece split off, and that piece is
        // what goes into the combo.
        upgradedItem = (SalesItem) originalItem.split(SalesQuantity.ONE, context);
      }
    }

    public SalesLineItem getOriginalItem()
    {
      return originalItem;
    }

    public SalesItem getUpgradedItem()
    {
      if (upgradedItem != null)
      {
        return upgradedItem;
      }
      return originalItem;
    }
  }
}
