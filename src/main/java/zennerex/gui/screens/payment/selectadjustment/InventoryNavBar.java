/*
 * A nav bar for choosing a price adjustment, with a back button and, when requested, a Custom
 * button behind the CUSTOM_DISCOUNT permission. Pressing Custom emits customSelected. Every other
 * action goes to NavBar's own handling.
 */
package zennerex.gui.screens.payment.selectadjustment;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

class InventoryNavBar extends NavBar
{
  public final Signal customSelected = Signals.createSignal();

  /**
   * Field initialisers run before the constructor body, so the button and its decorator already
   * exist when addRight is called.
   */
  private JButton customButton = constructButton(IconLoader.get("/zennerex/images/kcalc.png"),
                                                 Internationalization.getLiteralFor("CUSTOM"), "Custom");

  private StandardSecurityDecorator customDecorator = new StandardSecurityDecorator(customButton,
          AllPermissions.CUSTOM_DISCOUNT);

  public InventoryNavBar(final boolean showCustomButton)
  {
    super();

    // When the flag is false, the decorator is never placed and the Custom button cannot be
    // pressed.
    if (showCustomButton)
    {
      addRight(customDecorator);
    }

    addLeft(getBackButton());
  }

  public void actionPerformed(ActionEvent event)
  {
    // Events are compared against the raw button, not the decorator.
    if (event.getSource() == customButton)
    {
      customSelected.emit();
    }
    else
    {
      super.actionPerformed(event);
    }
  }
}
