// Stand-in for au.com.ordermate.util.UpdateTimeTask, a class of the missing framework.
package au.com.ordermate.util;

public class UpdateTimeTask {
}
