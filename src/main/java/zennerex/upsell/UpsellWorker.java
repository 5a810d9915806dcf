/*
 * Shows upsells one at a time on a timer thread. Each pass removes the head of the shared sorted
 * list and emits it with its resource. It then schedules the next pass after the resource's
 * milliseconds, or after the default wait. An empty list emits nulls and drops the account, which
 * ends the cycle until accountChanged supplies an account again.
 */
package zennerex.upsell;

import ca.odell.glazedlists.EventList;

import java.util.Timer;
import java.util.TimerTask;

import ordermate.database.misc.resource.ConfigResource;
import ordermate.database.sales.Account;
import ordermate.signals.Signal;

class UpsellWorker
{
	private static final long DEFAULT_TIME = 10000;
	
	private long defWaitTime = DEFAULT_TIME;
	
	private Signal<Upsell,ConfigResource,?,?,?> upsellSignal;
	private EventList<Upsell> upsellList;
	private Timer timer;
	private TimerTask task;
	private Upsell lastUpsell;
	private Account currentAccount;
	
	UpsellWorker(Signal<Upsell,ConfigResource,?,?,?> yourUpsellSignal,
				 EventList<Upsell> yourUpsellList)
	{
		upsellSignal = yourUpsellSignal;
		upsellList = yourUpsellList;
		timer = new Timer("Upsell Worker");
	}
	
	void setDefWaitTime(long value)
	{
		// Values of zero or below fall back to the default, so 0 gives 10000 ms.
		defWaitTime = (value > 0) ? value : DEFAULT_TIME;
	}
	
	synchronized void examineUpsells()
	{
		Upsell nextUpsell = null;
		// The removal happens under the list's write lock so it cannot interleave with the manager
		// rebuilding the list.
		upsellList.getReadWriteLock().writeLock().lock();
		if(!upsellList.isEmpty())
		{
			nextUpsell = upsellList.get(0);
			upsellList.remove(nextUpsell);
		}
		else
			nextUpsell = null;
		upsellList.getReadWriteLock().writeLock().unlock();
		
		lastUpsell = nextUpsell;
		long time = defWaitTime;
		if(lastUpsell != null)
		{
			ConfigResource resource = lastUpsell.getResource();
			// A resource with 3000 ms makes the next pass run after 3 s. A missing resource, or a
			// null or zero duration, uses defWaitTime.
			if(resource != null && resource.getMilliSeconds() != null &&
					resource.getMilliSeconds() > 0)
				time = resource.getMilliSeconds();
			upsellSignal.emit(lastUpsell,resource);
		}
		else
		{
			upsellSignal.emit(null,null);
			currentAccount = null;
		}
		// Once the list runs empty, currentAccount is null, so no further pass is scheduled.
		if(currentAccount != null)
			timer.schedule(task = new DoUpsellTask(), time);
		
	}
	
	void lostAccount()
	{
		if(task != null)
			task.cancel();
		lastUpsell = null;
		upsellSignal.emit(null, null);
		currentAccount = null;
	}
	
	synchronized void accountChanged(Account account)
	{
		// The same account does nothing, so a cycle already running continues unchanged.
		if(account == null || !account.equals(currentAccount))
		{
			if(task != null)
				task.cancel();
			
			if(account != null)
			{
				currentAccount = account;
				examineUpsells();
			}
		}
		
	}
	
	class DoUpsellTask extends TimerTask
	{
		@Override
		public void run()
		{
			synchronized(UpsellWorker.this)
			{
				// A task replaced while it waited for the lock does nothing.
				if(task == this)
					examineUpsells();
			}
		}
	}
	

}
