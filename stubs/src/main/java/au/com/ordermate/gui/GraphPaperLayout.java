// Stand-in for au.com.ordermate.gui.GraphPaperLayout: lays components on a grid of equal cells, each over the cells of its Rectangle constraint (x, y, width, height in cells).
package au.com.ordermate.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * The cells share the container's space equally, with hgap/vgap pixels around every cell. In a
 * right-to-left container the columns are mirrored. A component added without a Rectangle is
 * not placed.
 */
public class GraphPaperLayout implements LayoutManager2 {

	private final Dimension gridSize;

	private final int hgap;

	private final int vgap;

	private final Map<Component, Rectangle> constraints = new HashMap<Component, Rectangle>();

	public GraphPaperLayout(int gridWidth, int gridHeight) {
		this(new Dimension(gridWidth, gridHeight));
	}

	public GraphPaperLayout(Dimension gridSize) {
		this(gridSize, 0, 0);
	}

	public GraphPaperLayout(Dimension gridSize, int hgap, int vgap) {
		this.gridSize = new Dimension(gridSize);
		this.hgap = hgap;
		this.vgap = vgap;
	}

	/** The number of cells across and down. */
	public Dimension getGridSize() {
		return new Dimension(gridSize);
	}

	public void addLayoutComponent(Component comp, Object constraint) {
		if (constraint instanceof Rectangle) {
			constraints.put(comp, new Rectangle((Rectangle) constraint));
		}
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}

	/** The size at which every visible component gets its preferred (or minimum) size, from its largest cell need. */
	private Dimension layoutSize(Container parent, boolean preferred) {
		synchronized (parent.getTreeLock()) {
			int cellWidth = 0;
			int cellHeight = 0;
			for (Component comp : parent.getComponents()) {
				Rectangle rect = constraints.get(comp);
				if (rect == null || !comp.isVisible() || rect.width <= 0 || rect.height <= 0) {
					continue;
				}
				Dimension size = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
				cellWidth = Math.max(cellWidth, (size.width - (rect.width - 1) * hgap + rect.width - 1) / rect.width);
				cellHeight = Math.max(cellHeight, (size.height - (rect.height - 1) * vgap + rect.height - 1) / rect.height);
			}
			Insets insets = parent.getInsets();
			return new Dimension(insets.left + insets.right + gridSize.width * cellWidth + (gridSize.width + 1) * hgap,
					insets.top + insets.bottom + gridSize.height * cellHeight + (gridSize.height + 1) * vgap);
		}
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int width = parent.getWidth() - insets.left - insets.right;
			int height = parent.getHeight() - insets.top - insets.bottom;
			boolean leftToRight = parent.getComponentOrientation().isLeftToRight();
			for (Component comp : parent.getComponents()) {
				Rectangle rect = constraints.get(comp);
				if (rect == null) {
					continue;
				}
				int x = leftToRight ? rect.x : gridSize.width - rect.x - rect.width;
				int left = insets.left + edge(x, width, hgap, gridSize.width) + hgap;
				int right = insets.left + edge(x + rect.width, width, hgap, gridSize.width);
				int top = insets.top + edge(rect.y, height, vgap, gridSize.height) + vgap;
				int bottom = insets.top + edge(rect.y + rect.height, height, vgap, gridSize.height);
				comp.setBounds(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
			}
		}
	}

	/** The far edge of cell (index - 1): each of the cells takes an equal share of the space less one gap, a gap before it. */
	private static int edge(int index, int space, int gap, int cells) {
		return (int) Math.round((double) index * (space - gap) / cells);
	}
}
