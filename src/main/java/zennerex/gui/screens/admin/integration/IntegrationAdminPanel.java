package zennerex.gui.screens.admin.integration;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.admin.AbstractAdminPanel;

/**
 * Holds the PayPal check-in signal and the buttons that decide whether the integration tab is
 * shown.
 */
public class IntegrationAdminPanel extends AbstractAdminPanel {
   public final Signal payPalLocationCheckIn = Signals.createSignal();
   List<JComponent> buttons = new ArrayList<>();

   /**
    * An empty list keeps the tab hidden.
    */
   public boolean hasButtons() {
      return !this.buttons.isEmpty();
   }
}
