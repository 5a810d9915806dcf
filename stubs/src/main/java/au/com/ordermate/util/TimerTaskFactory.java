// Stand-in for au.com.ordermate.util.TimerTaskFactory: makes a fresh TimerTask each time a timer is scheduled.
package au.com.ordermate.util;

import java.util.TimerTask;

public interface TimerTaskFactory {
	TimerTask createTimerTask();
}
