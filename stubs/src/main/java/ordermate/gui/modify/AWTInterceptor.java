// Stand-in for ordermate.gui.modify.AWTInterceptor, a class of the missing framework.
package ordermate.gui.modify;

public class AWTInterceptor {
}
