/*
 * Payment screen for a percentage share of an account. It reuses the base payments screen but
 * hides splitting, combos, and the account, loyalty, room and tab payment options, as well as
 * adjustments. When finished it pays the payable and then emits doneSignal. The payable must be an
 * AccountPercentagePayable, because getItemGroup casts it to that type.
 */
package zennerex.gui.screens.payment.transactions;

import ordermate.database.Payable;
import ordermate.database.finance.AccountPercentagePayable;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.sales.ItemGroup;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.guikit.showitem.ShowItemsUtils;

public class PercentagePaymentScreen extends AbstractPaymentsScreen
{

  public final Signal doneSignal = Signals.createSignal();

  public PercentagePaymentScreen()
  {
    super(new PaymentsPanel(), new PaymentsNav());
    // Split and combo controls are hidden here. The setInfo(false, false, false) call disables
    // them only if split-bill mode is on in the nav bar.
    PaymentsNav nav = getTransactionNavBar();
    nav.showSplit(false);
    nav.showComboCreator(false, false);
    nav.setInfo(false, false, false);
  }

  @Override
  protected void setupPaymentMethodButtons()
  {
    super.setupPaymentMethodButtons();
    PaymentsPanel theGui = getTransactionPanel();
    theGui.setVisibleAccountButton(false);
    theGui.setVisibleLoyaltyButton(false);
    theGui.setVisibleRoomButton(false);
    theGui.setVisibleTabButton(false);
    theGui.setAccountAdjustmentsEnabled(false);
    theGui.setItemAdjustmentsEnabled(false);

    theGui.setVisiblePreviousTransactionButton(false);
  }

  @Override
  protected void doDelete(FinanceTransaction toDelete)
  {
    // Removing a transaction changes the amount still owed, so update runs afterwards to
    // recalculate the totals.
    getPayable().removeFinanceTransaction(toDelete);
    update();
  }

  @Override
  protected void doDone()
  {
    // pay completes before doneSignal is emitted, so listeners reacting to the signal run after
    // the payable has been paid.
    getPayable().pay();
    doneSignal.emit();
  }

  @Override
  protected void doPrint()
  {
    ZennerexSaveAccount.getInstance().printReceiptDockets(getItemGroup());
  }

  @Override
  protected void updateNavBar()
  {
    // Nothing to do: no splitting, allocation etc.
  }

  @Override
  protected void doShowDetails()
  {
    new ShowItemsUtils(ZennerexSaveAccount.getInstance()).showItems(getItemGroup());
  }

  public ItemGroup getItemGroup()
  {
    // Throws ClassCastException if startTransactions was given any other kind of Payable.
    return ((AccountPercentagePayable) getPayable()).getItemGroup();
  }

  @Override
  protected void setNavBarText()
  {
    getNavBar().setText(getPayable().getLabel());
  }

  @Override
  protected void update()
  {
    updateTotals();
  }

  public void startTransactions(Payable toPay, boolean mustBePaid)
  {
    // Always passes false as the base class's second argument, so callers choose only mustBePaid.
    super.startTransactions(toPay, false, mustBePaid);
  }

}
