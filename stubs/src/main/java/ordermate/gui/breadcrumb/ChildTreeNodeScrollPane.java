// Stand-in for ordermate.gui.breadcrumb.ChildTreeNodeScrollPane: a one-column paged list of the sub-groups of the group shown (the top-level groups for none).
package ordermate.gui.breadcrumb;

import java.util.List;

import ordermate.gui.scroll.CustomButtonRenderer;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;

public abstract class ChildTreeNodeScrollPane<T extends GroupNode<T>> extends CustomScrollPane {

	private final RendererScrollPaneModel<T> model;

	public ChildTreeNodeScrollPane(int rows, CustomButtonRenderer<T> renderer) {
		this(new RendererScrollPaneModel<T>(renderer, 1, rows));
	}

	private ChildTreeNodeScrollPane(RendererScrollPaneModel<T> model) {
		super(model);
		this.model = model;
	}

	/** The groups at the top of the tree. */
	public abstract List<T> getTopLevelObjects();

	public void setObject(T node) {
		model.setObjects(node == null ? getTopLevelObjects() : node.getSubGroups());
	}
}
