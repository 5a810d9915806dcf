/*
 * Builds the integration admin panel with one button for PayPal location check-in, whose presses
 * emit payPalLocationCheckIn. Each added button is kept in a list so hasButtons can tell the
 * owning screen whether to show its tab.
 */
package zennerex.gui.screens.admin.integration;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import au.com.ordermate.util.image.IconLoader;

import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.admin.AbstractAdminPanel;

public class IntegrationAdminPanel extends AbstractAdminPanel {
   public final Signal payPalLocationCheckIn = Signals.createSignal();
   List<JComponent> buttons = new ArrayList<>();

   public IntegrationAdminPanel() {
      buttons.add(addButton(Internationalization.getLiteralFor("PAYPAL_LOCATION_CHECK_IN"), IconLoader.get("/zennerex/images/web.png"), null, payPalLocationCheckIn));
   }

   /**
    * True with the current constructor, which adds one button.
    */
   public boolean hasButtons() {
      return !this.buttons.isEmpty();
   }
}
