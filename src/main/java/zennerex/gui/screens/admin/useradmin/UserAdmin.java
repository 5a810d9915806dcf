/*
 * Hosts the user administration category, routing its panel's four button signals to handlers that
 * open the login setup, own-login setup, cash drawer assignment and newsletter signup screens. The
 * first three sub-screens are built on first use, kept in fields and reused on later presses. Each
 * of them forwards its back signal to this screen's back. The newsletter screen is instead built
 * anew on every press.
 */
package zennerex.gui.screens.admin.useradmin;

import javax.swing.Icon;
import javax.swing.JComponent;

import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.admin.AbstractAdminScreen;
import zennerex.gui.screens.admin.useradmin.cashdrawers.CashDrawerSetup;
import zennerex.gui.screens.admin.useradmin.login.MyUserSetupPanel;
import zennerex.gui.screens.admin.useradmin.login.UserLoginSetup;
import zennerex.gui.screens.admin.useradmin.login.UserLoginSetupPanel;
import zennerex.gui.screens.admin.useradmin.newsletter.NewsletterSignup;

public class UserAdmin extends AbstractAdminScreen
{
    private UserAdminPanel gui;
    private UserLoginSetup loginSetupGui;
    private UserLoginSetup myUserSetupGui;
    private CashDrawerSetup cashDrawerSetupGui;

    public UserAdmin() {
        this.gui = new UserAdminPanel();
        // Each string names a handler method on this class, so it has to match one of the methods
        // below.
        this.gui.userLoginSetup.connect(this, "gotLoginSetup");
        this.gui.myLoginSetup.connect(this, "gotUserSetup");
        this.gui.cashDrawerSetup.connect(this, "gotCashdrawerSetup");
        this.gui.newsLetterSignup.connect(this, "gotNewsLetter");
    }

    public void gotCashdrawerSetup() {
        if(cashDrawerSetupGui == null) {
            cashDrawerSetupGui = new CashDrawerSetup();
            cashDrawerSetupGui.back.connect(back);
        }
        cashDrawerSetupGui.start();
    }

    public void gotLoginSetup() {
        if(loginSetupGui == null) {
            loginSetupGui = new UserLoginSetup(new UserLoginSetupPanel());
            loginSetupGui.back.connect(back);
        }
        loginSetupGui.start();
    }

   /**
    * This uses the same UserLoginSetup type as the login setup, but with the single-user panel,
    * and it opens through startCheckPin rather than start.
    */
   public void gotUserSetup() {
       if(myUserSetupGui == null) {
           myUserSetupGui = new UserLoginSetup(new MyUserSetupPanel());
           myUserSetupGui.back.connect(back);
       }
       myUserSetupGui.startCheckPin();
    }

    @Override
    public Icon getCategoryIcon() {
        return null;
    }

    @Override
    public String getCategoryName() {
        return Internationalization.getLiteralFor("USERS");
    }

    @Override
    public JComponent getMainArea() {
        return gui;
    }


    public void gotNewsLetter() {
        NewsletterSignup signup = new NewsletterSignup();
        signup.getNavBar().back.connect(back);
        signup.display(false);
    }
}
