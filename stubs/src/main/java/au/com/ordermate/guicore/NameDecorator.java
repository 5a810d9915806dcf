// Stand-in for au.com.ordermate.guicore.NameDecorator, a class of the missing framework.
package au.com.ordermate.guicore;

public class NameDecorator {
}
