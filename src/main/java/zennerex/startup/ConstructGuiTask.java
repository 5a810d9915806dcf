/*
 * Builds the main frame and the top-level screens, then wires the screens' navigation signals to
 * one another. Look-and-feel and theme are set first so that components created later pick them
 * up. Each Swing construction runs on the event dispatch thread through invokeAndWait, so each
 * screen field is set before the task thread reads it for wiring, with progress emitted between
 * steps. reconstructGui disposes of the current frame and runs the whole task again.
 */
package zennerex.startup;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.NameDecorator;
import au.com.ordermate.guicore.task.AbstractTask;

import javax.swing.SwingUtilities;

import ordermate.database.hardware.Terminal;
import ordermate.database.stock.StockUtilities;
import ordermate.gui.LaFManager;
import ordermate.gui.OrderMateThemeI;
import ordermate.gui.themes.OrderMateTheme;

import zennerex.LoginManager;
import zennerex.ZenneRex;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.ZenneRexFrame;
import zennerex.gui.ZenneRexScreenResourceMenu;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.admin.clockonclockoff.ClockOnClockOffScreen;
import zennerex.gui.screens.customer.SelectCustomer;
import zennerex.gui.screens.login.Login;
import zennerex.gui.screens.ordering.Ordering;
import zennerex.gui.screens.ordering.ZenneRexStockUtilsGui;
import zennerex.gui.screens.payment.Payments;
import zennerex.gui.screens.reservations.Reservations;
import zennerex.gui.screens.selectaccount.SelectAccount;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.ScreenResource;

public class ConstructGuiTask extends AbstractTask
 {
	/**
	 * Screen fields are filled during performTask on the event dispatch thread and stay null
	 * before it runs.
	 */
	private Login loginState;
	private ZenneRexFrame zenneRexGui;
	private SelectAccount selectAccountState;
	private Admin adminState;
	private Ordering orderingState;
	private Reservations reservationState;


	@Override
	public final int getTotalSubTasks()
	{
		return 10;
	}
	@Override
	public final String getName()
	{
		return "Constructing Screens";
	}

	/**
	 * Null until performTask has built the login screen.
	 */
	public Login getLoginState()
	{
		return loginState;
	}

	protected final void performTask() throws Exception
	{
		LaFManager manager = new LaFManager();
		// The look-and-feel is chosen from the local terminal's settings.
		manager.configureLaF(Terminal.getLocalHost());
		
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run() 
			{
				AbstractScreen.updateComponentTreeUIs();
			}
		});

        OrderMateThemeI.Helper.setTheme(new OrderMateTheme());
		// In debug configuration, NameDecorator tool tips are turned on.
		if (Config.getBooleanValue("debug"))
			NameDecorator.setShowToolTip(true);

		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				zenneRexGui = new ZenneRexFrame();

				// The layout, frame and menu are registered with ScreenResource before any screen
				// is constructed.
				ScreenResource.setMainPanelLayout(new GraphPaperLayout(ZenneRexFrame.LAYOUT_DIMENSIONS));
				ScreenResource.setTargetFrame(zenneRexGui, null, null);
				ScreenResource.setMenu(new ZenneRexScreenResourceMenu());

				ZenneRex.LOG.info("Constructing zennerex frame");
			}
		});
		emitProgress();

		//creating screens
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				loginState = new Login();
				ZenneRex.LOG.info("Constructed login screen");
			}
		});
		emitProgress();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				adminState = new Admin();
				ZenneRex.LOG.info("Constructed admin screen");
			}
		});
		emitProgress();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// Ordering is a shared instance, so a rebuild through reconstructGui reuses the
				// same object along with its existing connections.
				orderingState = Ordering.getInstance();
				ZenneRex.LOG.info("Constructed ordering screens");
			}
		});
		emitProgress();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				reservationState = new Reservations();
				ZenneRex.LOG.info("Constructed reservations screens");
			}
		});
		emitProgress();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				selectAccountState = new SelectAccount();
				ZenneRex.LOG.info("Constructed select account screen");
			}
		});
		emitProgress();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				SelectCustomer.setupPanels();
				ZenneRex.LOG.info("Constructed Customer Search");
			}
		});


		// Wiring runs on the task thread after every invokeAndWait above has returned, so all
		// screen fields are set by now.
		loginState.validLogin.connect(selectAccountState, "startSelectAccount");
		
		// login item
		selectAccountState.back.connect(LoginManager.getInstance(), "logout");
		selectAccountState.back.connect(loginState, "display");
		selectAccountState.admin.connect(adminState, "startAdmin");
		selectAccountState.reservations.connect(reservationState, "start");
		selectAccountState.accountSelected.connect(orderingState, "startAccountOrdering");
		selectAccountState.accountsSelected.connect(orderingState, "startMultiAccountOrdering");
		// The input adapter and the Ordering instance both outlive a rebuild, so this check keeps
		// a second reconstructGui from connecting the card handler twice.
		if (!ZenneRexInputAdapter.getInstance().customerCardInput.isConnected(orderingState))
		{
			ZenneRexInputAdapter.getInstance().customerCardInput.connect(orderingState,"gotCustomerCard");
		}
		selectAccountState.gotNewOnlineOrders.connect(loginState, "gotNewOnlineOrders");

		// admin items
		adminState.back.connect(selectAccountState, "startSelectAccount");
		adminState.logout.connect(LoginManager.getInstance(), "logout");
		adminState.logout.connect(loginState, "display");

		// ordering items
		orderingState.done.connect(selectAccountState, "startSelectAccount");
		orderingState.logout.connect(loginState, "display");
		// Same guard as for card input, since Ordering's logout signal survives a rebuild.
		if (!orderingState.logout.isConnected(LoginManager.getInstance()))
		{
			orderingState.logout.connect(LoginManager.getInstance(), "logout");
		}
		reservationState.reservationsStopped.connect(selectAccountState, "startSelectAccount");
		emitProgress();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				StockUtilities.initGui(new ZenneRexStockUtilsGui());
			}
		});
		emitProgress();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				Payments.getInstance();
				ZenneRex.LOG.info("Constructed payment screen");
			}
		});
		emitProgress();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				ClockOnClockOffScreen.getInstance();
			}
		});
		
	}
	public static void reconstructGui() throws Exception
	{
		// The old frame is disposed before the new task registers a new one.
		ScreenResource.disposeTarget();
		ConstructGuiTask task = new ConstructGuiTask();
		task.runLocal();
		ScreenResource.getTarget().setVisible(true);
		// The rebuilt frame opens on the login screen.
		task.getLoginState().display();
	}
}
