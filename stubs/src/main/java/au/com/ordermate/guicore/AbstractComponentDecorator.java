// Stand-in for au.com.ordermate.guicore.AbstractComponentDecorator, a class of the missing framework.
package au.com.ordermate.guicore;

public class AbstractComponentDecorator {
}
