// Stand-in for ordermate.gui.scroll.RendererScrollPaneModel: a paged grid of objects; each page slot is a component that the Renderer makes once and fills again for each object shown there.
package ordermate.gui.scroll;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class RendererScrollPaneModel<T> extends CustomScrollPaneModel {

	private Renderer renderer;
	private final int[] columnWidths;
	protected List<T> objects = new ArrayList<T>();
	/** The component of each slot of a page, made on first use (subclasses index it by slot). */
	protected Component[] components = new Component[getItemsPerPage()];
	/** The slot of each single-selectable button. */
	protected Map<AbstractButton, Integer> compMap = new HashMap<AbstractButton, Integer>();
	private final ButtonGroup selectionGroup = new ButtonGroup();

	public RendererScrollPaneModel(Renderer renderer) {
		this(renderer, 1, 5);
	}

	public RendererScrollPaneModel(Renderer renderer, int columns, int rowsPerPage) {
		super(columns, rowsPerPage);
		this.renderer = renderer;
		this.columnWidths = null;
	}

	/** One column per width given; the widths are relative shares of the row. */
	public RendererScrollPaneModel(Renderer renderer, int[] columnWidths, int rowsPerPage) {
		super(columnWidths.length, rowsPerPage);
		this.renderer = renderer;
		this.columnWidths = columnWidths;
	}

	@Override
	public int[] getColumnWidths() {
		return columnWidths;
	}

	public Renderer getRenderer() {
		return renderer;
	}

	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
		emptyComponents();
	}

	/** Called before the objects are replaced: the selection no longer applies. */
	protected void preListChange() {
		selectionGroup.clearSelection();
	}

	/** Called after the objects changed: the pane shows them. */
	protected void postListChange() {
		fireModelChanged();
	}

	public void setObjects(List<? extends T> newObjects) {
		preListChange();
		objects = new ArrayList<T>(newObjects);
		postListChange();
	}

	public void addObjects(Collection<? extends T> more) {
		preListChange();
		objects.addAll(more);
		postListChange();
	}

	public void removeAllObjects() {
		preListChange();
		objects.clear();
		postListChange();
	}

	public List<T> getObjects() {
		return objects;
	}

	public int getSize() {
		return objects.size();
	}

	/** Fills the visible slots again from their objects. */
	public void refresh() {
		fireModelChanged();
	}

	/** Drops the slot components, so that the renderer makes new ones. */
	public void emptyComponents() {
		components = new Component[getItemsPerPage()];
		compMap.clear();
		fireModelChanged();
	}

	protected ButtonGroup getSelectionGroup() {
		return selectionGroup;
	}

	/** Clears the selection of rendered components that are SingleSelectable. */
	public void clearSelection() {
		selectionGroup.clearSelection();
	}

	/** Fills the slot of the object (on the page shown) again and returns its component; null for an object not in the model. */
	public Component getComponent(T object) {
		int index = objects.indexOf(object);
		return index < 0 ? null : getComponent(index);
	}

	/** The slot component for entry index, filled with its object. */
	public Component getComponent(int index) {
		int perPage = getItemsPerPage();
		if (components.length != perPage) {
			components = new Component[perPage];
			compMap.clear();
		}
		int slot = index % perPage;
		if (components[slot] == null) {
			components[slot] = renderer.createComponent();
			if (components[slot] instanceof SingleSelectable) {
				AbstractButton button = ((SingleSelectable) components[slot]).getSingleSelectableButton();
				selectionGroup.add(button);
				compMap.put(button, slot);
			}
		}
		renderer.setupComponent(components[slot], objects.get(index), index);
		return components[slot];
	}
}
