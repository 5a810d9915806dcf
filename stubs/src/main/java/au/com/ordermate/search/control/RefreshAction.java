// Stand-in for au.com.ordermate.search.control.RefreshAction: the action that re-runs a search by refreshing its panel.
package au.com.ordermate.search.control;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import au.com.ordermate.guicore.Refreshable;

public class RefreshAction extends AbstractAction {

	private final Refreshable toRefresh;

	public RefreshAction(Refreshable toRefresh) {
		this.toRefresh = toRefresh;
	}

	public void actionPerformed(ActionEvent e) {
		doRefresh();
	}

	public void doRefresh() {
		toRefresh.refresh();
	}
}
