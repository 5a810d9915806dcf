// Stand-in for ordermate.scheduler.heartbeat.Heartbeater: a timer that beats at a fixed rate and, on the beats, runs each task whose period has come round.
package ordermate.scheduler.heartbeat;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import au.com.ordermate.guicore.task.Task;

import ordermate.OrderMate;

public class Heartbeater {
	private final int pulseMillis;
	private final List<Task> tasks = new ArrayList<Task>();
	private final List<Integer> everyPulses = new ArrayList<Integer>();
	private long beats;

	public Heartbeater(int pulseMillis) {
		this.pulseMillis = pulseMillis;
	}

	/** Runs the task every so many milliseconds (rounded to whole beats, at least one). */
	public synchronized void runTaskOnMillis(Task task, int millis) {
		tasks.add(task);
		everyPulses.add(Math.max(1, Math.round(millis / (float) pulseMillis)));
	}

	public void startHeartBeat() {
		new Timer("Heartbeat", true).scheduleAtFixedRate(new TimerTask() {
			public void run() {
				beat();
			}
		}, pulseMillis, pulseMillis);
	}

	private synchronized void beat() {
		beats++;
		for (int i = 0; i < tasks.size(); i++) {
			if (beats % everyPulses.get(i) == 0) {
				try {
					tasks.get(i).runLocal();
				} catch (Exception e) {
					OrderMate.LOG.error("Heartbeat task " + tasks.get(i).getName() + " failed", e);
				}
			}
		}
	}
}
