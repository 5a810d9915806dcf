// Stand-in for au.com.ordermate.util.TimerTaskFactory, a class of the missing framework.
package au.com.ordermate.util;

public class TimerTaskFactory {
}
