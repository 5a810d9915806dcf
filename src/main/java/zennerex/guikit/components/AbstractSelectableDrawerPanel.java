package zennerex.guikit.components;

import au.com.ordermate.persistence.Displayable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

/**
 * A drawer of buttons, one per object, a page at a time under a title: the nav bar's drawer
 * buttons open it to pick objects with.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class AbstractSelectableDrawerPanel extends JPanel {

	/** Emitted when the selection changes. */
	public final Signal<?, ?, ?, ?, ?> changed = Signals.createSignal();
	/** Emitted with the object whose button was pressed. */
	public final Signal<Object, ?, ?, ?, ?> selected = Signals.createSignal(Object.class, "selected");

	/** The objects selected, in the order they were picked. */
	protected List selectedObjectList = new ArrayList();

	private final List objectList;
	private final JLabel titleLabel = new JLabel();
	private Class<?> type;
	private RendererScrollPaneModel model;
	private CustomScrollPane scrollPane;

	protected AbstractSelectableDrawerPanel(List objects, Class<?> type) {
		super(new BorderLayout(0, 5));
		this.objectList = objects;
		titleLabel.setFont(OrderMateTheme.getLargeFont());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(titleLabel, BorderLayout.NORTH);
		JComponent bottom = getBottomComponent();
		if (bottom != null) {
			add(bottom, BorderLayout.SOUTH);
		}
		init(type);
	}

	/** Builds the page of buttons again, for objects of the given type. */
	public void init(Class<?> newType) {
		type = newType;
		model = new RendererScrollPaneModel(constructRenderer(), getColumns(), getRowsPerPage());
		model.setObjects(objectList);
		if (scrollPane != null) {
			remove(scrollPane);
		}
		scrollPane = new CustomScrollPane(model);
		add(scrollPane, BorderLayout.CENTER);
		setPreferredSize(getInitialSize());
		revalidate();
	}

	/** The renderer making a button for each object shown. */
	protected abstract Renderer constructRenderer();

	public RendererScrollPaneModel getModel() {
		return model;
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	/** The text on an object's button. */
	protected String getLabel(Object object) {
		if (Displayable.class.isAssignableFrom(type) && object instanceof Displayable) {
			return ((Displayable) object).getLabel();
		}
		return String.valueOf(object);
	}

	/** The drawer's size when it opens. */
	protected Dimension getInitialSize() {
		return new Dimension(200 + 150 * (getColumns() - 1), 500);
	}

	protected int getMaxColumns() {
		return 3;
	}

	protected int getRowsPerPage() {
		return 6;
	}

	/** As many columns as the objects need at getRowsPerPage a column, up to getMaxColumns. */
	public int getColumns() {
		int needed = (objectList.size() + getRowsPerPage() - 1) / getRowsPerPage();
		return Math.max(1, Math.min(getMaxColumns(), needed));
	}

	/** A component under the buttons; none unless a subclass gives one. */
	protected JComponent getBottomComponent() {
		return null;
	}

	public List getObjectList() {
		return objectList;
	}

	public List getSelectedObjects() {
		return new ArrayList(selectedObjectList);
	}

	/** Selects exactly these objects, and shows it. */
	public void setSelectedObjects(List objects) {
		selectedObjectList = new ArrayList(objects);
		model.refresh();
	}

	public void clearSelection() {
		selectedObjectList.clear();
		model.refresh();
	}
}
