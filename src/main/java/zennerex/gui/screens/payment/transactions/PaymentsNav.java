/*
 * Builds the payment screen's navigation bar. It creates the buttons, wrapping most of them in
 * permission-checking decorators, exposes one public Signal per action, and turns button clicks
 * into signal emissions. The owning screen subscribes to the signals and then controls what is
 * shown and enabled through the show and set methods. The allowSplitBillMode flag, set by
 * setAllowModeChange, gates setInfo and showAutoSplitBill, so it must be turned on before those
 * calls have any effect.
 */
package zennerex.gui.screens.payment.transactions;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import ordermate.database.misc.SystemProperty;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

public class PaymentsNav extends NavBar
{
  /**
   * Signals the owning screen subscribes to. Each is emitted from actionPerformed or from the save
   * listener, except printEftposDockets, which is passed straight to constructButton.
   */
  public final Signal balanceAccount = Signals.createSignal();
  public final Signal showItems = Signals.createSignal();
  public final Signal splitBill = Signals.createSignal();
  public final Signal autoSplitBill = Signals.createSignal();
  public final Signal percentageSplitBill = Signals.createSignal();
  public final Signal save = Signals.createSignal();
  public final Signal createCombo = Signals.createSignal();
  public final Signal breakCombo = Signals.createSignal();
  public final Signal printEftposDockets = Signals.createSignal();


  private JButton balanceAccountButton;
  private JButton showItemsButton;
  private StandardSecurityDecorator splitBillButton;
  private StandardSecurityDecorator autoSplitBillButton;
  private StandardSecurityDecorator percentSplitBillButton;
  private StandardSecurityDecorator createComboButton;
  private StandardSecurityDecorator breakComboButton;
  private StandardSecurityDecorator saveButtonDecorator;
  private StandardSecurityDecorator printEftposDocketsDecorator;
  /**
   * Gates setInfo and showAutoSplitBill. It stays false until setAllowModeChange(true) is called,
   * and until then those two methods change nothing.
   */
  private boolean allowSplitBillMode = false;

  public PaymentsNav()
  {
    addLeft(getBackButton());
    JButton eftposButton = constructButton(IconLoader.get("/zennerex/images/printEftpos.png"), Internationalization.getLiteralFor(
        "PRINT_EFTPOS_DOCKETS"), "printEftpos", printEftposDockets);
    // The EFTPOS docket button is tied to the PRINT_BILL permission and starts hidden until
    // showPrintEftpos(true) is called.
    printEftposDocketsDecorator = new StandardSecurityDecorator(eftposButton, AllPermissions.PRINT_BILL);
    addRight(printEftposDocketsDecorator);
    printEftposDocketsDecorator.setVisible(false);

    createComboButton = new StandardSecurityDecorator(constructButton(IconLoader.get("/zennerex/images/comboMake.png"), Internationalization.getLiteralFor(
        "MAKE_COMBOS"), "Create combos"), AllPermissions.MAKE_COMBOS);
    breakComboButton = new StandardSecurityDecorator(constructButton(IconLoader.get("/zennerex/images/comboMake.png"), Internationalization.getLiteralFor(
        "BREAK_COMBOS"), "Break combos"), AllPermissions.BREAK_COMBOS);
    addRight(createComboButton);
    addRight(breakComboButton);

    // All three split buttons are built even when split billing is disabled, so these fields are
    // never null. Later setVisible and setEnabled calls on them still run, even when the buttons
    // were never added to the bar. All three share the SPLIT_BILL permission.
    splitBillButton = new StandardSecurityDecorator(constructButton(IconLoader.get("/zennerex/images/splitBill.png"), Internationalization.getLiteralFor(
        "SPLIT_BILL"), "SplitBill"), AllPermissions.SPLIT_BILL);
    autoSplitBillButton = new StandardSecurityDecorator(constructButton(IconLoader.get("/zennerex/images/splitBillPatrons.png"), Internationalization.getLiteralFor(
        "AUTO_SPLIT_BILL"), "AutoSplitBill"), AllPermissions.SPLIT_BILL);
    // This passes the same "SplitBill" string as the plain split button, so actionPerformed tells
    // the two apart by comparing the event source, not that string.
    percentSplitBillButton = new StandardSecurityDecorator(constructButton(IconLoader.get("/zennerex/images/splitBillPercent.png"), Internationalization.getLiteralFor(
        "PERCENTAGE_SPLIT_BILL"), "SplitBill"), AllPermissions.SPLIT_BILL);
    if(SystemProperty.getInstance().isSplitBillEnabled())
    {
      addRight(autoSplitBillButton);
      addRight(percentSplitBillButton);
      addRight(splitBillButton);
    }



    balanceAccountButton = constructButton(IconLoader.get("/zennerex/images/money.png"), "Balance Account", "BalanceAccount");
    addRight(balanceAccountButton);

    showItemsButton = constructButton(IconLoader.get("/zennerex/images/page.png"), Internationalization.getLiteralFor("SHOW_ORDER"), "ShowOrder");
    addRight(showItemsButton);

    addRight(getPrintButton());

    JButton saveButton = constructButton(IconLoader.get("/zennerex/images/save.png"), Internationalization.getLiteralFor("SAVE"), "saveButton");
    // Save has its own listener rather than going through actionPerformed, so a click on it emits
    // save directly.
    saveButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        save.emit();
      }
    });

    saveButtonDecorator = new StandardSecurityDecorator(saveButton, AllPermissions.SAVE);
    addRight(saveButtonDecorator);

    setCenterFont(OrderMateTheme.getSmallFont());
  }

  /**
   * Turns split-bill mode on or off and shows or hides the three split buttons to match. The combo
   * buttons are left unchanged.
   */
  public void setAllowModeChange(boolean allowIt)
  {
    allowSplitBillMode = allowIt;
    splitBillButton.setVisible(allowIt);
    autoSplitBillButton.setVisible(allowIt);
    percentSplitBillButton.setVisible(allowIt);
  }

  public StandardSecurityDecorator getSaveButton()
  {
    return saveButtonDecorator;
  }

  public StandardSecurityDecorator getCreateComboButton()
  {
    return createComboButton;
  }

  public StandardSecurityDecorator getBreakComboButton()
  {
    return breakComboButton;
  }

  /**
   * Enable states change only in split-bill mode, and both combo buttons follow
   * splitBillIsPossible. For example, setInfo(false, true, true) enables auto and percentage split
   * but disables plain split, make combo and break combo.
   */
  public void setInfo(boolean splitBillIsPossible, boolean autoSplitBillIsPossible, boolean percentSplitPossible)
  {
    if(allowSplitBillMode)
    {
      splitBillButton.setEnabled(splitBillIsPossible);
      autoSplitBillButton.setEnabled(autoSplitBillIsPossible);
      percentSplitBillButton.setEnabled(percentSplitPossible);

      createComboButton.setEnabled(splitBillIsPossible);
      breakComboButton.setEnabled(splitBillIsPossible);
    }
  }

  public void showComboCreator(boolean showMake, boolean showBreak)
  {
    createComboButton.setVisible(showMake);
    breakComboButton.setVisible(showBreak);
  }

  public void showAutoSplitBill(boolean show)
  {
    if(allowSplitBillMode)
    {
      autoSplitBillButton.setVisible(show);
    }
  }

  public void showBalanceAccounts(boolean show)
  {
    balanceAccountButton.setVisible(show);
  }

  /**
   * Unlike setAllowModeChange, this ignores allowSplitBillMode and leaves it unchanged, so later
   * setInfo calls behave as before.
   */
  public void showSplit(boolean show)
  {
    splitBillButton.setVisible(show);
    autoSplitBillButton.setVisible(show);
    percentSplitBillButton.setVisible(show);
  }

  public void showPrintEftpos(boolean value)
  {
    printEftposDocketsDecorator.setVisible(value);
  }

  public JButton getBalanceAccountButton()
  {
    return balanceAccountButton;
  }

  public JButton getShowItemsButton()
  {
    return showItemsButton;
  }

  /**
   * Dispatches on the identity of the event source. Decorated buttons are matched through
   * getDecorateComponent, because the event comes from the wrapped button, not from the decorator.
   * Anything unmatched, such as the back and print buttons, is passed on to NavBar.
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    if(e.getSource() == showItemsButton)
    {
      showItems.emit();
    }
    else if(e.getSource() == balanceAccountButton)
    {
      balanceAccount.emit();
    }
    else if((splitBillButton != null) && (e.getSource() == splitBillButton.getDecorateComponent()))
    {
      splitBill.emit();
    }
    else if((autoSplitBillButton != null) && (e.getSource() == autoSplitBillButton.getDecorateComponent()))
    {
      autoSplitBill.emit();
    }
    else if((percentSplitBillButton != null) && (e.getSource() == percentSplitBillButton.getDecorateComponent()))
    {
      percentageSplitBill.emit();
    }
    else if((createComboButton != null) && (e.getSource() == createComboButton.getDecorateComponent()))
    {
      createCombo.emit();
    }
    else if((breakComboButton != null) && (e.getSource() == breakComboButton.getDecorateComponent()))
    {
      breakCombo.emit();
    }
    else
    {
      super.actionPerformed(e);
    }
  }

}
