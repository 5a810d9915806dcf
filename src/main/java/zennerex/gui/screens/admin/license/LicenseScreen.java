/*
 * Hosts the license key form in a screen whose navigation bar is titled Key Management. start asks
 * the license manager's security service for the current expiry date, resets the form with that as
 * its title, then shows the screen. When the form emits a key, gotUpdate passes it to the security
 * service and shows the returned result as the new title. OK and Back both emit complete, so the
 * caller gets the same signal whichever is pressed.
 */
package zennerex.gui.screens.admin.license;

import au.com.ordermate.OrderMateLog;

import java.rmi.RemoteException;

import javax.swing.JComponent;

import ordermate.database.misc.license.PersistentLicenseManager;
import ordermate.security.SecurityService;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.ZenneRex;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;

public class LicenseScreen extends AbstractScreen {
   private LicenseGui gui;
   private NavBar nav;
   public Signal complete = Signals.createSignal();

   public LicenseScreen() {
      this.gui = new LicenseGui();
      this.gui.update.connect(this, "gotUpdate");
      this.nav = new NavBar();
      this.nav.addLeft(this.nav.getBackButton());
      this.nav.addRight(this.nav.getOkButton());
      this.nav.ok.connect(this.complete, "emit");
      this.nav.back.connect(this.complete, "emit");
      this.nav.setText("Key Management");
   }

   public void start() {
      try {
         SecurityService securityService = PersistentLicenseManager.getInstance().getSecurityService();
         String title = "Current expiry date: " + securityService.getExpiryDate();
         this.gui.display(title);
      } catch (Exception e) {
         ZenneRex.LOG.error("Could not start() License state.", e);
         this.gui.display("");
      }

      this.display();
   }

   @Override
   public JComponent getMainArea() {
      return this.gui;
   }

   public NavBar getNavBar() {
      return this.nav;
   }

   void gotUpdate(String key) {
      try {
         SecurityService securityService = PersistentLicenseManager.getInstance().getSecurityService();
         String result = securityService.updateKey(key);
         this.gui.setTitle("Update result: " + result);
      } catch (RemoteException e) {
         String s = "Unable to update Licence key";
         OrderMateLog.LOG.error(s, e);
      }

   }
}
