package zennerex.gui.screens.payment.transactions;

import au.com.ordermate.util.image.IconLoader;

import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

/**
 * the navegation bar for the payments agent to any debtor
 *
 */
public class DebtorPaymentsNav extends PaymentsNav {
  public final Signal creditLimitSignal = Signals.createSignal();
  private StandardSecurityDecorator creditLimitButton;

  /**
   * creates a new navegation panel to customize debtor agent payments options in order to show properly only the relevant options.
   */
  public DebtorPaymentsNav() {
    super();
    // The button emits creditLimitSignal and needs the VIEW_CREDIT_LIMIT permission.
    creditLimitButton = new StandardSecurityDecorator(constructButton(IconLoader.get("/zennerex/images/pay.png"), "" + "Credit Limit", "Credit Limit", creditLimitSignal),
        AllPermissions.VIEW_CREDIT_LIMIT);
    showSplit(false);
    // Buttons are removed and added back so that the credit limit button sits between show items
    // and save.
    removeRight(getCreateComboButton());
    removeRight(getBreakComboButton());
    removeRight(getShowItemsButton());
    removeRight(getSaveButton());
    addRight(getShowItemsButton());
    addRight(creditLimitButton);
    addRight(getSaveButton());
  }

  /**
   * shows or hides the credit limit button.
   */
  public void showCreditLimit(boolean show) {
    // Enabled and visible are always set together.
    creditLimitButton.setEnabled(show);
    creditLimitButton.setVisible(show);
  }
}
