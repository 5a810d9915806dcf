package zennerex.gui.customerdisplay;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

import ordermate.OrderMate;
import ordermate.database.misc.customerdisplay.OrderCustomerDisplay;
import ordermate.database.sales.Account;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.transitions.ScreenTransition;
import org.jdesktop.animation.transitions.TransitionTarget;

import zennerex.LoginManager;
import zennerex.gui.customerdisplay.ordering.OrderingPanel;

class OrderCustomerDisplayPanel
		extends AbstractCustomerDisplayPanel<OrderCustomerDisplay>
		implements TransitionTarget
{
	private static final long PAUSE_DELAY = 5000;
	private static final int ANIM_DELAY = 1000;
	private OrderingPanel orderingPanel;
	private Account currentAccount;
	private Account nextAccount;
	private ScreenTransition transition;
	private Timer pauseTimer;
	private TimerTask pauseTask;

	OrderCustomerDisplayPanel(Image bg, OrderCustomerDisplay yourDisplay)
	{
		super(bg, yourDisplay);
		currentAccount = null;
		nextAccount = null;

		Animator animator = new Animator(ANIM_DELAY);
		transition = new ScreenTransition(this, this, animator);
		pauseTimer = new Timer();

		showNextAccount();
	}
	
	/**
	 * The account for this payment changed. Reset the contents of the display.
	 */
	@Override
	public void accountChanged(Account account)
	{
		nextAccount = account;
		if (nextAccount == null)
		{
			transitionToNoAccount();
		}
		else
		{
			showNextAccount();
		}

	}

	private void cancelTransitionTimer()
	{
		if (pauseTask != null)
		{
			pauseTask.cancel();
		}
	}

	private void transitionToNoAccount()
	{
		if(currentAccount != null)
		{
			setMessage(display.getFarewellMessage().getContextualMessage(currentAccount.getUser(),currentAccount.getCustomer()),0);
		}
		currentAccount = null;
		cancelTransitionTimer();
		pauseTimer.schedule(pauseTask = new TimerTask()
		{
			@Override
			public void run()
			{
				// The timer's own thread: the display is changed on the event thread, in turn with
				// the account changes.
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						showNextAccount();
					}
				});
			}
		}, PAUSE_DELAY);
	}

	private void showNextAccount()
	{
		cancelTransitionTimer();
		getAdvertisingManager().accountChanged(currentAccount);
		setupNextScreen();
		try
		{
			transition.start();
		}
		catch (Exception ex)
		{
			OrderMate.LOG.error("Something went ping while starting a screen transition", ex);
		}
	}

	/**
	 * Here is where the magic for the transition happens.
	 *
	 * The key is to get the animator to complete and then modify the contents
	 * accordingly.
	 *
	 **/

	public void setupNextScreen()
	{
		if ((currentAccount != nextAccount) ||
				(currentAccount == null && nextAccount == null))
		{
			// changed account
			currentAccount = nextAccount;
			orderingPanel.setPreferredSize(new Dimension(display.getOrderWidth(),100));
			orderingPanel.setVisible(currentAccount != null);
			getBanner().setVisible(currentAccount != null || display.isBannerVisible());
			getMessage().setVisible(currentAccount != null || display.isMessageVisible());

			if (currentAccount != null)
			{
				setMessage(display.getWelcomeMessage().getContextualMessage(currentAccount.getUser() == null ? LoginManager.getInstance().getUser() : currentAccount.getUser(), currentAccount.getCustomer()),ANIM_DELAY);
			}
			else
			{
				setMessage(display.getStandbyMessage().getMessage(), ANIM_DELAY);
			}
		}
		orderingPanel.setAccount(currentAccount);
		getAdvertisingManager().getBannerPanel();
		

		// let the advertisements know about the current account
		getAdvertisingManager().accountChanged(currentAccount);

		getBanner().repaint();
	}


	/**
	 * The function panel draws the content shown on the right
	 * depending on account state.
	 **/

	@Override
	protected CustomerDisplayFunctionPanel<OrderCustomerDisplay> createFunctionPanel()
	{
		orderingPanel = new OrderingPanel();
		return orderingPanel;
	}
}
