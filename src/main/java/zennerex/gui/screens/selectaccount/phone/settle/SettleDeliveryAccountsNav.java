/*
 * Navigation bar for the settle screen, with a Back button and a Pay button guarded by the PAY
 * permission. A Pay click emits pay, and other actions go to NavBar. The Pay button is shown or
 * hidden on each new-user notification.
 */
package zennerex.gui.screens.selectaccount.phone.settle;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;

import ordermate.database.hardware.Terminal;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;
import zennerex.guikit.NotificationManager;

public class SettleDeliveryAccountsNav extends NavBar
{
    public final Signal pay = Signals.createSignal();
    private StandardSecurityDecorator payDecorator;
    
    
    public SettleDeliveryAccountsNav()
    {
        payDecorator = new StandardSecurityDecorator(constructButton(IconLoader.get("/zennerex/images/fastPay.png"), "Pay", "pay"), AllPermissions.PAY);
        
        this.addRight(payDecorator);
        this.addLeft(getBackButton());
        this.setText("Settle Delivery Accounts");
        
        NotificationManager.getInstance().newUserSignal.connect(this, "setupPayButton");
    }
    
    @Override
    public void actionPerformed(ActionEvent event)
    {
        // Compares against the decorated button itself, since the decorator wraps it.
        if(event.getSource() == payDecorator.getDecorateComponent())
        {
            pay.emit();
        }
        else
        {
            super.actionPerformed(event);
        }
    }
    
    public void setupPayButton(User user)
    {
        // Hidden when there is no user, or when the user has no payable cash drawers on this
        // terminal.
        if(user == null)
        {
            payDecorator.setVisible(false);
        }
        else
        {
            payDecorator.setVisible(!Terminal.getLocalHost().getPayableCashDrawers(user).isEmpty());
        }
    }
}
