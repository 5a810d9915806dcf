// Stand-in for au.com.ordermate.guicore.Refreshable, a class of the missing framework.
package au.com.ordermate.guicore;

public interface Refreshable {
}
