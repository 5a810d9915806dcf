// Stand-in for ordermate.gui.scroll.CustomScrollPane: a touch-screen list that shows its model one page (a grid of columns x rows) at a time, with page buttons instead of a scroll bar.
package ordermate.gui.scroll;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;

import ordermate.gui.DecoratorLocation;
import ordermate.gui.themes.OrderMateTheme;

public class CustomScrollPane extends JPanel implements ChangeListener, ActionListener {

	private CustomScrollPaneModel model;
	private final JPanel page = new JPanel();
	private final JButton previous = new PageButton(SwingConstants.NORTH);
	private final JButton next = new PageButton(SwingConstants.SOUTH);
	private final JLabel pageLabel = new JLabel("", SwingConstants.CENTER);
	private final JLabel emptyLabel = new JLabel("", SwingConstants.CENTER);
	private final JPanel previousBar = new JPanel(new BorderLayout());
	private final JPanel nextBar = new JPanel(new BorderLayout());
	private final List<PageChangeListener> pageListeners = new ArrayList<PageChangeListener>();
	private DecoratorLocation decoratorLocation = DecoratorLocation.East;
	private boolean decoratorAlwaysVisible;
	private int currentPage = 1;

	public CustomScrollPane(CustomScrollPaneModel model) {
		super(new BorderLayout());
		page.setOpaque(false);
		emptyLabel.setFont(OrderMateTheme.getMediumFont());
		pageLabel.setFont(OrderMateTheme.getSmallFont());
		previous.setName("previousPage");
		next.setName("nextPage");
		previous.addActionListener(this);
		next.addActionListener(this);
		previousBar.setOpaque(false);
		nextBar.setOpaque(false);
		add(page, BorderLayout.CENTER);
		layoutDecorator();
		setModel(model);
	}

	public CustomScrollPaneModel getModel() {
		return model;
	}

	public void setModel(CustomScrollPaneModel newModel) {
		if (model != null) {
			model.removeChangeListener(this);
		}
		model = newModel;
		model.addChangeListener(this);
		currentPage = 1;
		showPage();
	}

	public int getColumns() {
		return model.getColumns();
	}

	public void setColumns(int columns) {
		model.setColumns(columns);
	}

	public int getRowsPerPage() {
		return model.getRowsPerPage();
	}

	public void setRowsPerPage(int rows) {
		model.setRowsPerPage(rows);
	}

	/** The number of pages, at least 1. */
	public int getPageCount() {
		int perPage = model.getItemsPerPage();
		return Math.max(1, (model.getSize() + perPage - 1) / perPage);
	}

	/** The page shown, counted from 1. */
	public int getCurrentPage() {
		return currentPage;
	}

	/** Shows a page, counted from 1; a number out of range shows the first or last page. */
	public void displayPage(int pageNumber) {
		int old = currentPage;
		currentPage = Math.max(1, Math.min(pageNumber, getPageCount()));
		showPage();
		if (old != currentPage) {
			PageChangeEvent event = new PageChangeEvent(this);
			for (PageChangeListener listener : new ArrayList<PageChangeListener>(pageListeners)) {
				listener.pageChanged(event);
			}
		}
	}

	public void displayLastPage() {
		displayPage(getPageCount());
	}

	/** Shows the page holding the component. */
	public void gotoComponent(Component component) {
		int index = model.indexOf(component);
		if (index >= 0) {
			displayPage(index / model.getItemsPerPage() + 1);
		}
	}

	public void addPageChangeListener(PageChangeListener listener) {
		pageListeners.add(listener);
	}

	/** The text shown instead of the grid while the model is empty. */
	public void setEmptyMessage(String message) {
		emptyLabel.setText(message);
		showPage();
	}

	public void setDecorationLocation(DecoratorLocation location) {
		decoratorLocation = location;
		layoutDecorator();
		showPage();
	}

	/** Keeps the page buttons shown when everything fits on one page. */
	public void setDecoratorAlwaysVisible(boolean visible) {
		decoratorAlwaysVisible = visible;
		showPage();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (Component component : page.getComponents()) {
			component.setEnabled(enabled);
		}
		showPage();
	}

	/** Turns the page for the page buttons; subclasses that listen to their own buttons call this first. */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == previous) {
			displayPage(currentPage - 1);
		}
		else if (e.getSource() == next) {
			displayPage(currentPage + 1);
		}
	}

	/** The model changed: show the current page again (or the last one, if it shrank). */
	public void stateChanged(ChangeEvent e) {
		currentPage = Math.max(1, Math.min(currentPage, getPageCount()));
		showPage();
	}

	private void layoutDecorator() {
		remove(previousBar);
		remove(nextBar);
		previousBar.removeAll();
		nextBar.removeAll();
		if (decoratorLocation == DecoratorLocation.NorthSouth) {
			previousBar.add(previous, BorderLayout.CENTER);
			nextBar.add(next, BorderLayout.CENTER);
			nextBar.add(pageLabel, BorderLayout.EAST);
			add(previousBar, BorderLayout.NORTH);
			add(nextBar, BorderLayout.SOUTH);
		}
		else {
			previousBar.add(previous, BorderLayout.NORTH);
			previousBar.add(pageLabel, BorderLayout.CENTER);
			previousBar.add(next, BorderLayout.SOUTH);
			add(previousBar, decoratorLocation == DecoratorLocation.West ? BorderLayout.WEST : BorderLayout.EAST);
		}
	}

	private void showPage() {
		page.removeAll();
		int size = model.getSize();
		if (size == 0 && emptyLabel.getText() != null && emptyLabel.getText().length() > 0) {
			page.setLayout(new BorderLayout());
			page.add(emptyLabel, BorderLayout.CENTER);
		}
		else {
			page.setLayout(new GridBagLayout());
			int[] widths = model.getColumnWidths();
			int perPage = model.getItemsPerPage();
			int first = (currentPage - 1) * perPage;
			for (int slot = 0; slot < perPage; slot++) {
				Component component;
				if (first + slot < size) {
					component = model.getComponent(first + slot);
					if (!isEnabled()) {
						component.setEnabled(false);
					}
				}
				else {
					component = new JPanel();
					((JPanel) component).setOpaque(false);
				}
				GridBagConstraints c = new GridBagConstraints();
				c.gridx = slot % model.getColumns();
				c.gridy = slot / model.getColumns();
				c.weightx = widths != null ? widths[c.gridx] : 1;
				c.weighty = 1;
				c.fill = GridBagConstraints.BOTH;
				c.insets = new Insets(1, 1, 1, 1);
				page.add(component, c);
			}
		}
		int pages = getPageCount();
		boolean decorated = decoratorAlwaysVisible || pages > 1;
		previousBar.setVisible(decorated);
		nextBar.setVisible(decorated);
		previous.setEnabled(isEnabled() && currentPage > 1);
		next.setEnabled(isEnabled() && currentPage < pages);
		pageLabel.setText(currentPage + "/" + pages);
		page.revalidate();
		page.repaint();
	}

	/** A page button big enough for a finger. */
	private static class PageButton extends BasicArrowButton {

		PageButton(int direction) {
			super(direction);
		}

		@Override
		public Dimension getPreferredSize() {
			return new Dimension(60, 60);
		}
	}
}
