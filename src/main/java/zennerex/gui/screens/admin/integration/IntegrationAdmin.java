/*
 * Adds an Integration category to the admin screens, and its tab is shown only when the panel
 * holds at least one button. The panel's PayPal check-in signal is wired to
 * gotPayPalLocationCheckIn. That handler loads a WebPaymentLocation, reports whether it is open or
 * closed, and on confirmation asks the PayPal remote client to flip the location's availability.
 */
package zennerex.gui.screens.admin.integration;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;

import javax.swing.Icon;
import javax.swing.JComponent;

import ordermate.database.integration.webpayment.WebPaymentLocation;
import ordermate.integration.paypal.remote.PayPalServiceRemoteClient;
import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.admin.AbstractAdminScreen;
import zennerex.gui.screens.admin.ConditionalAdminTab;
import zennerex.guikit.dialogs.Dialogs;

public class IntegrationAdmin extends AbstractAdminScreen implements ConditionalAdminTab {
   IntegrationAdminPanel panel = new IntegrationAdminPanel();

   public IntegrationAdmin() {
      // The handler is given by name as a string, so renaming the method is not checked by the
      // compiler.
      panel.payPalLocationCheckIn.connect(this, "gotPayPalLocationCheckIn");
   }

   @Override
   public String getCategoryName() {
      return Internationalization.getLiteralFor("INTEGRATION");
   }

   @Override
   public Icon getCategoryIcon() {
      return null;
   }

   @Override
   public JComponent getMainArea() {
      return panel;
   }

   @Override
   public boolean checkTabDisplayCondition() {
      return panel.hasButtons();
   }

   public void gotPayPalLocationCheckIn() {
      // The select query has no filter, so whichever location the persistence layer returns is the
      // one reported and changed.
      WebPaymentLocation location = (WebPaymentLocation)PersistenceManager.getObject(WebPaymentLocation.class, Query.select(WebPaymentLocation.class).toString());
      // An available location reads as open and offers "Change to closed"; an unavailable one
      // reads as closed and offers "Change to open".
      String opposite = "open";
      String message;
      if(location.isAvailable()) {
         opposite = "closed";
         message = "open";
      } else {
         message = "closed";
      }

      if(Dialogs.displayChoiceDialog(location.getLabel() + "\'s PayPal Availablility is set to " + message, "Change Location Availability?", "Change to " + opposite, "Cancel", true)) {
         // Sends the negation of the current flag, so confirming toggles availability.
         PayPalServiceRemoteClient.getInstance().changeLocationAvailability(location, !location.isAvailable());
      }

   }
}
