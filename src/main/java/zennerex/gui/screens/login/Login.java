/*
 * Shows the login panel as a screen, forwards entered PINs to LoginManager and emits validLogin
 * when a new user signal arrives while the screen is displayed. setUp and tearDown start and stop
 * the panel's timer and its pending-online-order indicator, and hide or restore the menu.
 * gotNewOnlineOrders stores the latest order count so the indicator can be shown at once or on the
 * next setUp.
 */
package zennerex.gui.screens.login;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.util.image.GifLoader;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import ordermate.database.finance.priceadjustment.PriceAdjustmentManager;
import ordermate.database.hardware.Terminal;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.ZennerexAccountGui;
import zennerex.gui.notify.WhatsNew;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.NotificationManager;
import zennerex.guikit.ScreenResource;

public class Login extends AbstractScreen{

	private Long numNewOrders = null;

	public Signal validLogin = Signals.createSignal();

	private ZennerexLoginPanel gui;

	public Login()
	{
		boolean pinLogin = Terminal.getLocalHost().getShowPin();

		gui = new ZennerexLoginPanel(pinLogin,new GifLoader());

		// Both slots are named by string, so these strings must keep matching the gotLogin and
		// gotPin methods.
		NotificationManager.getInstance().newUserSignal.connect(this, "gotLogin");
		gui.pinLogin.connect(this, "gotPin");
	}

	@Override
	public void display() {
		ScreenResource.stopAllPopoutWindows();
		super.display();

		if(WhatsNew.needsToShow()){
			new WhatsNew().showWhatsNew();
		}
	}

	//SIGNAL
	void gotPin(String pin){
		// A lone NUL character or an empty string is ignored rather than sent as a PIN attempt.
		if(pin.equals("\0") || pin.length() <=0)
			return;

		LoginManager.getInstance().gotPinLogin(pin);
	}

	//SIGNAL
	void gotLogin(){
		gui.clearPin();
		gui.stopPaintTimer();
		gui.stopOnlineOrderPending();
		if(isDisplaying())
			validLogin.emit();
	}

	@Override
	public void setUp() {

		ZennerexAccountGui.getInstance().accountChanged(null, null);
		gui.startPaintTimer();
		gui.updateMessageOfTheDay();
		gui.stopOnlineOrderPending();
		ScreenResource.showMenu(false);


		if(Config.isConfigSetup() && Config.getBooleanValue("load_adj_on_login")){
			//update adjustments
			PriceAdjustmentManager.getInstance().getAllPriceAdjustments();
		}

		if(numNewOrders != null && numNewOrders.intValue() > 0){
			gui.startOnlineOrderPending(numNewOrders);
		}


	}

	@Override
	public void tearDown() {
		// Clearing the stored count means orders reported before leaving are not shown again on
		// the next setUp unless a new count arrives.
		numNewOrders = null;
		gui.stopOnlineOrderPending();
		gui.stopPaintTimer();
		ScreenResource.showMenu(true);
	}

	@Override
	public String getName() {
		return this.getClass().getName();
	}

	@Override
	public JComponent getMainArea() {
		return gui;
	}

	public NavBar getNavBar() {
		return null;
	}

	public boolean hasNavBar() {
		return false;
	}

	public void gotNewOnlineOrders(final Long numberOfOrders){
		// May be called from any thread; the count is stored and the panel updated on the Swing
		// event thread, and while the screen is hidden only the stored value changes.
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				numNewOrders = numberOfOrders;
				if(isDisplaying()){
					if(numNewOrders != null && numNewOrders.intValue() >0){
						gui.startOnlineOrderPending(numNewOrders);
					}
					else{
						gui.stopOnlineOrderPending();
					}
				}
			}});

	}

}
