/*
 * Navigation bar for the cash drawer screen, with back on the left and Clear and OK on the right.
 * The Clear button raises the clear signal.
 */
package zennerex.gui.screens.admin.useradmin.cashdrawers;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

public class CashDrawerSetupNav extends NavBar
{
    public final Signal clear = Signals.createSignal();
    private JButton resetJButton;

    public CashDrawerSetupNav() {
        addLeft(getBackButton());

        resetJButton = constructButton(IconLoader.get("/zennerex/guikit/images/clear.png"),
                Internationalization.getLiteralFor("CLEAR_DRAWER_ASSIGNMENT"), "Clear");


        addRight(resetJButton);
        addRight(getOkButton());
    }

   @Override
   public void actionPerformed(ActionEvent e) {
        // Base handling runs first for every event, and the clear signal fires only when the
        // source is the Clear button.
        super.actionPerformed(e);
        if(e.getSource() == resetJButton) {
            clear.emit();
        }
   }
}
