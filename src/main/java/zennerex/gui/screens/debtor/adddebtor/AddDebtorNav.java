/*
 * Provides the screen's nav bar, with Remove Customer, Add Customer, Set Terms, OK and Cancel
 * added on the right. The first three are each wrapped in a StandardSecurityDecorator tied to a
 * debtor permission. Presses on them surface as removeCustomerSignal, addCustomerSignal and
 * addTermsSignal, which AddDebtor connects to its handlers. AddDebtor calls setupButtons with the
 * current debtor whenever that debtor is loaded or refreshed.
 */
package zennerex.gui.screens.debtor.adddebtor;

import au.com.ordermate.util.image.IconLoader;

import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

public class AddDebtorNav extends NavBar
{
  public Signal addCustomerSignal = Signals.createSignal();
  public Signal addTermsSignal = Signals.createSignal();
  public Signal removeCustomerSignal = Signals.createSignal();

  private StandardSecurityDecorator addCustomerButton;
  private StandardSecurityDecorator removeCustomerButton;
  private StandardSecurityDecorator addTermsButton;

  public AddDebtorNav()
  {
    setText("Create a new debtor account");
    addCustomerButton = new StandardSecurityDecorator
                (constructButton(IconLoader.get("/zennerex/images/customerSingle.png"),
                                 "Add Customer", "addCustomer", addCustomerSignal),
                                 AllPermissions.DEBTOR_SET_CUSTOMER);
    removeCustomerButton = new StandardSecurityDecorator(constructButton(IconLoader.get("/zennerex/images/customerSingle.png"), "Remove Customer",
                                          "removeCustomer", removeCustomerSignal), AllPermissions.DEBTOR_SET_CUSTOMER);
    addTermsButton = new StandardSecurityDecorator(constructButton(IconLoader.get("/zennerex/images/date.png"), "Set Terms", "Set Terms", addTermsSignal), AllPermissions.DEBTOR_SET_TERMS);
    addRight(removeCustomerButton);
    addRight(addCustomerButton);
    addRight(addTermsButton);
    addRight(getOkButton());
    addRight(getCancelButton());
  }

  /**
   * With no debtor, only Add Customer shows. Otherwise Add Customer shows when the debtor type can
   * take a customer and has none, Remove Customer shows whenever one is set, and Set Terms shows
   * only for debtors with terms. OK and Cancel are not touched.
   */
  public void setupButtons(AbstractDebtor debtor)
  {
    if(debtor == null)
    {
      addCustomerButton.setVisible(true);
      removeCustomerButton.setVisible(false);
      addTermsButton.setVisible(false);
      return;
    }
    addCustomerButton.setVisible(debtor.canAddCustomer() && !debtor.hasCustomer());
    removeCustomerButton.setVisible(debtor.hasCustomer());
    addTermsButton.setVisible(debtor.hasTerms());
  }
}
