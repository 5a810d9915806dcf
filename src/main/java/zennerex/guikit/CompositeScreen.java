package zennerex.guikit;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A screen made of tab screens: one tab per sub screen, and the nav bar of the selected one. The
 * selected sub screen is set up and torn down as its tab is selected and left.
 */
public abstract class CompositeScreen extends AbstractScreen {

	private final List<TabScreen> states = new ArrayList<TabScreen>();
	private final JTabbedPane tabs = new JTabbedPane();
	private TabScreen current;

	protected CompositeScreen() {
		tabs.setName("compositeTabs");
		tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				int index = tabs.getSelectedIndex();
				TabScreen selected = index < 0 ? null : states.get(index);
				if (selected != current) {
					tabChanged();
				}
			}
		});
	}

	public void addGuiState(TabScreen screen, String tabName) {
		addGuiState(states.size(), screen, tabName);
	}

	public void addGuiState(int index, TabScreen screen, String tabName) {
		screen.setOwner(this);
		states.add(index, screen);
		tabs.insertTab(tabName, null, screen.getMainArea(), null, index);
	}

	public void removeGuiState(TabScreen screen) {
		int index = states.indexOf(screen);
		if (index < 0) {
			return;
		}
		if (screen == current && isDisplaying()) {
			screen.tearDown();
			screen.hidden.emit();
		}
		if (screen == current) {
			current = null;
		}
		states.remove(index);
		tabs.removeTabAt(index);
		screen.setOwner(null);
		screen.displose();
	}

	public List<TabScreen> getSubStates() {
		return states;
	}

	public boolean hasSubStates() {
		return !states.isEmpty();
	}

	public boolean hasScreen(TabScreen screen) {
		return states.contains(screen);
	}

	/** The sub screens that are of the given class. */
	public List<TabScreen> getGUIStates(Class<?> type) {
		List<TabScreen> found = new ArrayList<TabScreen>();
		for (TabScreen screen : states) {
			if (type.isInstance(screen)) {
				found.add(screen);
			}
		}
		return found;
	}

	public TabScreen getCurrentState() {
		int index = tabs.getSelectedIndex();
		return index < 0 ? null : states.get(index);
	}

	public void setCurrentState(TabScreen screen) {
		int index = states.indexOf(screen);
		if (index >= 0) {
			tabs.setSelectedIndex(index);
		}
	}

	/** Selects the tab of that name, if there is one. */
	public void selectState(String tabName) {
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if (tabs.getTitleAt(i).equals(tabName)) {
				tabs.setSelectedIndex(i);
				return;
			}
		}
	}

	String getTabName(TabScreen screen) {
		return tabs.getTitleAt(states.indexOf(screen));
	}

	public void setTabName(TabScreen screen, String name) {
		int index = states.indexOf(screen);
		if (index >= 0) {
			tabs.setTitleAt(index, name);
		}
	}

	/** Colours the tab; null gives back the look and feel's colour. */
	public void setTabColour(TabScreen screen, Color colour) {
		int index = states.indexOf(screen);
		if (index >= 0) {
			tabs.setBackgroundAt(index, colour);
		}
	}

	/**
	 * Called when another tab is selected: the sub screen left is torn down, the new one set up,
	 * and its nav bar takes the place of the old one.
	 */
	protected void tabChanged() {
		TabScreen old = current;
		current = getCurrentState();
		if (!isDisplaying()) {
			return;
		}
		if (old != null) {
			old.tearDown();
			old.hidden.emit();
		}
		if (current != null) {
			current.setUp();
		}
		if (ScreenResource.getScreen() == this) {
			ScreenResource.layoutScreen();
		}
	}

	public void setUp() {
		current = getCurrentState();
		if (current != null) {
			current.setUp();
		}
	}

	public void tearDown() {
		if (current != null) {
			current.tearDown();
			current.hidden.emit();
		}
	}

	public JComponent getMainArea() {
		return tabs;
	}

	public NavBar getNavBar() {
		TabScreen screen = getCurrentState();
		return screen == null ? null : screen.getNavBar();
	}
}
