// Stand-in for au.com.ordermate.guicore.Refreshable: something whose display can be reloaded from its data.
package au.com.ordermate.guicore;

public interface Refreshable {

	void refresh();
}
