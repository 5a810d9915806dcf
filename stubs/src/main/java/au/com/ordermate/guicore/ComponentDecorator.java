// Stand-in for au.com.ordermate.guicore.ComponentDecorator, a class of the missing framework.
package au.com.ordermate.guicore;

public class ComponentDecorator {
}
