// Stand-in for ordermate.gui.scroll.DefaultScrollPaneModel: a paged grid of components that the caller builds.
package ordermate.gui.scroll;

public class DefaultScrollPaneModel extends AbstractScrollPaneModel {

	public DefaultScrollPaneModel() {
		this(1, 5);
	}

	public DefaultScrollPaneModel(int columns, int rowsPerPage) {
		super(columns, rowsPerPage);
	}
}
