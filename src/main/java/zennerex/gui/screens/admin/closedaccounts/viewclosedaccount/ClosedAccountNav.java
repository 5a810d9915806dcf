/*
 * Builds the button bar for the closed account screen and exposes one signal per action for that
 * screen to connect to. Refund, payments, print, save and training buttons are wrapped in
 * StandardSecurityDecorator with a permission, while show order, finance info and email tax
 * invoice are added bare. The training button is added only when training mode is enabled in the
 * system properties, and its visibility then follows the TRAINING_MODE permission of each new user
 * reported by NotificationManager. setup, setRefundButtonVisible and setPaymentButtonVisible all
 * toggle the same decorators, so whichever runs last decides what is shown.
 */
package zennerex.gui.screens.admin.closedaccounts.viewclosedaccount;

import au.com.ordermate.util.image.IconLoader;

import java.awt.Insets;

import javax.swing.JButton;

import ordermate.database.misc.SystemProperty;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;
import zennerex.guikit.NotificationManager;

public class ClosedAccountNav extends NavBar {
  public final Signal save = Signals.createSignal();
  public final Signal financeInfo = Signals.createSignal();
  public final Signal training = Signals.createSignal();
  public final Signal payment = Signals.createSignal();
  public final Signal showItems = Signals.createSignal();
  public final Signal refundSignal = Signals.createSignal();

  /**
   * The decorators are kept rather than the buttons because they are what is added to the bar, so
   * visibility is toggled on them.
   */
  private StandardSecurityDecorator paymentDecorator;
  private StandardSecurityDecorator saveDecorator;
  private StandardSecurityDecorator refundDecorator;
  private JButton financeInfoButton;
  private JButton trainingModeButton;
  private JButton showItemsButton;
  private JButton emailTaxInvoiceButton;

  /** Creates a new instance of ClosedAccountNav */
  public ClosedAccountNav() {

    // Refund and payments share the PAY_CLOSED_ACCOUNT permission.
    JButton refundButton = constructButton(IconLoader.get("/zennerex/images/money_down.png"), Internationalization.getLiteralFor("REFUND"), "Refund",
        refundSignal);
    this.refundDecorator = new StandardSecurityDecorator(refundButton, AllPermissions.PAY_CLOSED_ACCOUNT);
    addRight(refundDecorator);

    this.trainingModeButton = constructButton(IconLoader.get("/zennerex/images/trainingmode.png"),
        Internationalization.getLiteralFor("ALLOCATE_TO_TRAINING"), "Training", training);
    // When training mode is off, the button is built but never added; newUser still sets its
    // visibility.
    if (SystemProperty.getInstance().isTrainingModeEnabled()) {
      addRight(new StandardSecurityDecorator(trainingModeButton, AllPermissions.TRAINING_MODE));
    }

    this.showItemsButton = constructButton(IconLoader.get("/zennerex/images/page.png"), Internationalization.getLiteralFor("SHOW_ORDER"), "ShowOrder",
        new Insets(0, 8, 0, 8), showItems);
    addRight(showItemsButton);

    this.financeInfoButton = constructButton(IconLoader.get("/zennerex/images/page.png"), Internationalization.getLiteralFor("FINANCE_INFO"), "FinanceInfo",
        financeInfo);
    addRight(financeInfoButton);

    // No signal is given here; the button's behaviour comes from the Action that
    // ClosedAccountItems sets on it through getEmailTaxInvoiceButton.
    this.emailTaxInvoiceButton = constructButton(ZenneRexEmailTaxInvoiceAction.ICON, Internationalization.getLiteralFor("EMAIL_TAX_INVOICE"), ZenneRexEmailTaxInvoiceAction.NAME);
    addRight(emailTaxInvoiceButton);

    JButton paymentButton = constructButton(IconLoader.get("/zennerex/images/pay.png"), Internationalization.getLiteralFor("PAYMENTS"), "Payments", payment);
    this.paymentDecorator = new StandardSecurityDecorator(paymentButton, AllPermissions.PAY_CLOSED_ACCOUNT);
    addRight(paymentDecorator);

    addRight(new StandardSecurityDecorator(getPrintButton(), AllPermissions.PRINT_BILL));

    JButton saveButton = constructButton(IconLoader.get("/zennerex/images/save.png"), Internationalization.getLiteralFor("SAVE"), "Save", save);
    saveButton.setName("saveButton");
    this.saveDecorator = new StandardSecurityDecorator(saveButton, AllPermissions.SAVE);
    addRight(saveDecorator);

    // Back is the only left-hand button; all others sit on the right in the order added.
    addLeft(getBackButton());

    // The handler is named by string, so renaming newUser needs this string changed too.
    NotificationManager.getInstance().newUserSignal.connect(this, "newUser");
  }

  public void setFinanceInfoVisible(boolean show) {
    financeInfoButton.setVisible(show);
  }

  public void setTrainingModeButtonVisible(boolean show) {
    trainingModeButton.setVisible(show);
  }

  /**
   * A debtor sale hides payment, refund and save.
   */
  public void setup(boolean isDebtorSale) {
    paymentDecorator.setVisible(!isDebtorSale);
    refundDecorator.setVisible(!isDebtorSale);
    saveDecorator.setVisible(!isDebtorSale);

  }

  public void setRefundButtonVisible(boolean isVisible) {
    refundDecorator.setVisible(isVisible);
  }

  /**
   * Run for each new user, showing the training button only to users holding TRAINING_MODE.
   */
  public void newUser(User newUser) {
    setTrainingModeButtonVisible(newUser.hasPermission(AllPermissions.TRAINING_MODE));
  }

  public void setPaymentButtonVisible(boolean isVisible) {
    paymentDecorator.setVisible(isVisible);
  }

  /**
   * @return the emailTaxInvoiceButton
   */
  public JButton getEmailTaxInvoiceButton() {
    return emailTaxInvoiceButton;
  }

}
