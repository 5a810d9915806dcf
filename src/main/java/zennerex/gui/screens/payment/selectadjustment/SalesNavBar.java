/*
 * A nav bar with a back button and an Add button. Pressing Add emits the add signal, and every
 * other action goes to NavBar's own handling.
 */
package zennerex.gui.screens.payment.selectadjustment;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

class SalesNavBar extends NavBar
{
  public final Signal add = Signals.createSignal();

  private JButton addButton = constructButton(IconLoader.get("/zennerex/images/new.png"),
                                              Internationalization.getLiteralFor("ADD"), "Add");

  public SalesNavBar()
  {
    super();

    addRight(addButton);
    addLeft(getBackButton());
  }

  public void actionPerformed(ActionEvent event)
  {
    // Anything other than Add falls through to the base handler, which includes the back button
    // added in the constructor.
    if (event.getSource() == addButton)
    {
      add.emit();
    }
    else
    {
      super.actionPerformed(event);
    }
  }
}
