package zennerex.gui.search;

import au.com.ordermate.util.image.IconLoader;

import ca.odell.glazedlists.matchers.MatcherEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.searchers.DefaultMatcherSearcher;
import ordermate.gui.DecoratorLocation;
import ordermate.gui.keyboard.Keyboard;
import ordermate.gui.keyboard.KeyboardForSamsung;
import ordermate.gui.scroll.CustomButtonRenderer;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

/**
 * The panel used everywhere where we chose an items from a list i.e. for finding an item.
 */
public abstract class WMSearchPanel<T> extends JPanel {

    protected static int NUM_RESULTS_TO_DISPLAY = 4;
    /**
     * Signal that an object has been selected.
     */
    public Signal<T, ?,?,?, ?> objectSelected;

    /**
     * Signal fired when the navbar is selected to go back
     */
    public Signal<?,?,?,?,?> back = Signals.createSignal();

    /**
     * The label that holds the word describing what is being searched for.
     */
    private JLabel textLabel;

    /**
     * The label displaying the number of results matching.
     */
    private JLabel numResultsLabel;

    /**
     * The panel displaying the results of the search.
     */
    private JPanel resultPanel;

    /**
     * The panel that displays what to do first.
     */
    private JPanel criteriaPanel;

    /**
     * The nav bar at the bottom of the screen.
     */
    protected NavBar navBar;

    private RendererScrollPaneModel<T> resultsModel;

    /**
     * The keyboard itself.
     */
    protected Keyboard keyboard;

    protected DefaultMatcherSearcher searcher;

    /**
     * Creates a screen for selecting an item from among a lot of items.
     *
     * @param theSearcher
     *            the searcher that filters the selectable items.
     * @param addNav
     *            whether to add the nav bar or not.
     */
    @SuppressWarnings("unchecked")
    public WMSearchPanel(final DefaultMatcherSearcher<T> theSearcher, final boolean addNav) {
        super(new BorderLayout());

        // The type argument is read from the direct superclass, so the subclass must extend
        // WMSearchPanel with a concrete class, such as WMSearchPanel<Item>. A raw subclass, a
        // deeper subclass, or a type variable argument fails the cast here.
        final ParameterizedType genericSuperclass = (ParameterizedType) getClass().getGenericSuperclass();
        final Class<T> type = (Class<T>) genericSuperclass.getActualTypeArguments()[0];

        // This must exist before setupComponents, because the renderer's selection is forwarded
        // through it by gotSelection.
        objectSelected = Signals.createSignal(type, "selectedItem");

        this.searcher = theSearcher;
        // updateResults uses resultsModel and numResultsLabel, which are only created in
        // setupComponents. A matcher change before that returns would fail.
        this.searcher.addMatcherEditorListener(new MatcherEditor.Listener() {
            public void changedMatcher(final MatcherEditor.Event arg0) {
                updateResults();
            }
        });

        setupComponents(addNav);
    }

    private void setupComponents(final boolean addNav) {
        // The criteria panel must be built first, because it creates textLabel, which gotKeystroke
        // writes to.
        setupCriteriaPanel();
        setupResultsPanel();
        setupKeyboardPanel();

        // Without the nav bar, navBar stays null, and getNavBar returns null.
        if (addNav) {
            setupNavBar();
        }

        final JPanel topPanel = new JPanel(new BorderLayout());
        setPreferredSize(new Dimension(1200, 600));
        setMaximumSize(new Dimension(1200, 800));

        topPanel.add(resultPanel, BorderLayout.CENTER);
        topPanel.add(criteriaPanel, BorderLayout.WEST);

        add(topPanel, BorderLayout.NORTH);

        add(keyboard, BorderLayout.CENTER);
        if (addNav) {
            add(navBar, BorderLayout.SOUTH);
        }
    }

    /**
     * Creates the part of the panel saying how things are found.
     */
    private void setupCriteriaPanel() {
        final JPanel holder = new JPanel();
        criteriaPanel = new JPanel(new BorderLayout());
        holder.setLayout(new FlowLayout(FlowLayout.LEFT));

        final JLabel itemNameLabel = new JLabel(getPrompt());
        itemNameLabel.setFont(OrderMateTheme.getLargeFont());
        holder.add(itemNameLabel);

        textLabel = new JLabel("");
        holder.add(textLabel);
        textLabel.setName("inputText");
        textLabel.setHorizontalAlignment(SwingConstants.LEFT);
        textLabel.setPreferredSize(new Dimension(200, 50));
        textLabel.setFont(OrderMateTheme.getLargeFont());
        criteriaPanel.add(holder, BorderLayout.SOUTH);

        final JLabel iconLabel = new JLabel(IconLoader
                        .get("/zennerex/images/bigSearch.png"));
        iconLabel.setText(Internationalization.getLiteralFor("FIND_AN_ITEM"));
        iconLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        iconLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        criteriaPanel.add(iconLabel, BorderLayout.CENTER);
    }

    protected abstract String getPrompt();

    /**
     * Creates the panel to house the results.
     */
    private void setupResultsPanel() {
        resultPanel = new JPanel(new BorderLayout());
        final CustomButtonRenderer renderer = createRenderer();
        // Signals are connected by method name, so gotSelection, gotKeystroke, gotBack and
        // gotClear must keep their names and stay public.
        renderer.selected.connect(this, "gotSelection");
        // NUM_RESULTS_TO_DISPLAY is read once here, so changing the static later affects only
        // panels built afterwards.
        resultsModel = new RendererScrollPaneModel<T>(renderer, 1,
                        NUM_RESULTS_TO_DISPLAY);
        final CustomScrollPane scrolly = new CustomScrollPane(resultsModel);
        scrolly.setDecorationLocation(DecoratorLocation.East);
        resultPanel.add(scrolly, BorderLayout.CENTER);
        resultPanel.add(numResultsLabel = new JLabel(), BorderLayout.SOUTH);
        numResultsLabel.setName("numResults");
        resultPanel.setPreferredSize(new Dimension(400, 200));
    }

    protected abstract CustomButtonRenderer createRenderer();

    public void gotSelection(final Object item) {
        // The cast is unchecked, so an item that is not a T passes through here without error.
        @SuppressWarnings("unchecked")
        final T t = (T) item;
        objectSelected.emit(t);
    }

    /**
     * Creates the panel to house the keyboard.
     */
    private void setupKeyboardPanel() {
        keyboard = new KeyboardForSamsung();
        keyboard.updated.connect(this, "gotKeystroke");
    }

    protected void setupNavBar() {
        navBar = new NavBar();
        navBar.addLeft(navBar.getBackButton());
        navBar.addRight(navBar.getClearButton());
        navBar.back.connect(this, "gotBack");
        navBar.clear.connect(this, "gotClear");
    }

    /**
     * This echoes the value back to the keyboard, the label and the searcher. The result list is
     * refreshed by the matcher listener, not from here.
     */
    public void gotKeystroke(final String value) {
        keyboard.setValue(value);
        textLabel.setText(value);
        searcher.setSearchString(value);
    }

    /**
     * Getter for the navigation bar.
     *
     * @return the navBar
     */
    public NavBar getNavBar() {
        return navBar;
    }

    /**
     * Update the list of options to choose from.
     */
    private void updateResults() {
        List<T> listOfItems;
        // An unrestricted search shows no rows, so nothing is listed until the search is narrowed.
        // The count label below still reports searcher.getResultCount().
        if (!searcher.isRestricted()) {
            listOfItems = new ArrayList<T>();
        } else {
            listOfItems = searcher.getResultingList();
        }

        resultsModel.setObjects(listOfItems);
        if (searcher.getResultCount() == 0) {
            numResultsLabel.setForeground(Color.RED);
            numResultsLabel.setText(Internationalization.getLiteralFor("NO_RESULTS_TRY_WIDER_SEARCH"));
        } else {
            // Null restores the default foreground after the red no-results colour.
            numResultsLabel.setForeground(null);
            numResultsLabel.setText(Internationalization.getLiteralFor("RESULTS") +
                            Internationalization.getLiteralFor("COLON") + " " + searcher.getResultCount());
        }
    }

    /**
     * With reset false, the current search string is kept and applied to the new list.
     */
    public void startSearch(final List<T> selectables, final boolean reset) {
        searcher.setSearchList(selectables);
        if (reset) {
            gotClear();
        }
    }

    public void gotClear() {
        // The keyboard is cleared first, then gotKeystroke clears the label and the search string.
        keyboard.setValue("");
        gotKeystroke("");
    }

    public void gotBack() {
        back.emit();
    }
}
