package zennerex.gui.displayitems.accountitems;

import au.com.ordermate.guicore.NameDecorator;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.HtmlUtils;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ordermate.database.config.ExperimentalFeatureHelper;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.Course;
import ordermate.database.misc.SeatsMode;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesCombo;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.SellableWrapperFactory;
import ordermate.gui.modify.AWTInterceptor;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

/**
 * Shows items categorised by course, and also possibly a seating tab set.
 * <p/>
 * The NameDecorator around the items is keyed by key prefix + course name + 'course'.
 */
public class CourseItemsPanel extends JPanel implements ActionListener {
  /** Filter listener invoked when seat or course tabs change. */
  private class FilterListener implements ChangeListener {
    /**
     * Key used when no course tab is selected or the index is past the course name list; showing
     * it does not notify the interceptor.
     */
    private final String noCourse = "nocourse";
    private String keyPrefix = "";

    public FilterListener() {
    }

    public FilterListener(final String keyPrefixToUse) {
      if (keyPrefixToUse != null) {
        this.keyPrefix = keyPrefixToUse;
      }
    }

    @Override
    public void stateChanged(final ChangeEvent e) {
      // Tab changes may arrive off the event thread; the same event is then re-posted onto it so
      // the GUI is only touched on the event thread.
      if (SwingUtilities.isEventDispatchThread()) {
        // Key is prefix + course name + "course"; e.g. with no prefix and course name "Main" the
        // key is "Maincourse".
        final String name = keyPrefix + getCourseNameString();
        nameDecorator.setKey(name);
        updateItems();
        seatTabChanged.emit();
        // Reset the layout, to the columns set, whenever the course or seat changes
        itemsPanel.setColumns(numColumns);
        itemsPanel.setRowsPerPage(5);
        // Notify the interceptor that the named decorator is now showing
        if (!(keyPrefix + noCourse).equals(name)) {
          AWTInterceptor.getInstance().eventDispatched(new ContainerEvent(CourseItemsPanel.this,
              ContainerEvent.COMPONENT_ADDED, nameDecorator));
        }
      }
      else {
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            stateChanged(e);
          }
        });
      }
    }

    /**
     * Maps the selected course tab index into Course.getCourseNames(); -1 (no selection) or an
     * index past the end gives the no-course key.
     */
    private String getCourseNameString() {
      final int courseNum = getCurrentCourse();
      if (courseNum >= 0) {
        final String[] courses = Course.getCourseNames();
        if (courseNum < courses.length) {
          return courses[courseNum] + "course";
        }
      }
      return noCourse;
    }
  }

  private static final Color TAB_WITH_ITEMS_COLOR = new Color(255, 216, 144);
  private static final Color TAB_NO_ITEMS_COLOR = null;

  private RendererScrollPaneModel<Sellable> currentItemsModel;
  private CustomScrollPane itemsPanel;
  /** Provides a name decorator for the items panel. */
  private NameDecorator nameDecorator;

  private JPanel customPanel;
  private JTabbedPane courseTabs;
  private JTabbedPane seatTabs;
  private String message = "";
  private int lastSelectedTab = -2;
  private FilterListener listener;
  /**
   * Signal which triggers when seatTab changes either by course or seat change.
   */
  public Signal<?, ?, ?, ?, ?> seatTabChanged = Signals.createSignal();

  /**
   * Signal emitted when the hold course button is pressed.
   */
  public Signal<Boolean, ?, ?, ?, ?> holdCourseButtonSignal = Signals.createSignal(Boolean.class, "pressed");

  private List<Sellable> items = new ArrayList<Sellable>();
  private List<Sellable> filteredItems = new ArrayList<Sellable>();
  private Color foreGroundColor = null;
  private Color backgroundColor = null;
  private Color PURPLE = new Color(137, 107, 172);
  private int numSeats = 1;
  private int numColumns = 1;
  // By default should be shown
  private boolean showCourses = true;
  /**
   * Set while tabs are removed and re-added, because those calls fire change events that would
   * colour seat tabs mid-rebuild.
   */
  private boolean updatingTabs = false;
  /**
   * Tab content is a 1x1 rigid area so the tab panes take almost no room; the items are shown in
   * the centre decorator instead.
   */
  private final Dimension dim = new Dimension(1, 1);
  private JToggleButton holdCourseButton = null;
  private JPanel holdCourseButtonPanel = null;

  /**
   * Default constructor for the panel.
   */
  public CourseItemsPanel() {
    this(new DefaultItemRenderer());
  }

  /**
   * Constructor with a changeable renderer.
   *
   * @param newRenderer the renderer to use.
   */
  public CourseItemsPanel(final Renderer newRenderer) {
    // Without a prefix the decorator keys are just course name + "course".
    listener = new FilterListener();
    setLayout(new BorderLayout());
    initComponents(newRenderer);
  }

  /**
   * Constructor with a changeable renderer and a key prefix for the NameDecorator.
   * The prefix keeps the keys of several CourseItemsPanels apart.
   *
   * @param newRenderer the renderer to use.
   * @param newKeyPrefix the prefix for the NameDecorator key.
   */
  public CourseItemsPanel(final Renderer newRenderer, final String newKeyPrefix) {
    listener = new FilterListener(newKeyPrefix);
    setLayout(new BorderLayout());
    initComponents(newRenderer);
  }

  /**
   * Initialize the components so the window can be painted.
   */
  private void initComponents(final Renderer renderer) {
    setupItemsPanel(renderer);
    courseTabs = new JTabbedPane();
    courseTabs.setName("courseTabs");
    courseTabs.setFont(OrderMateTheme.getLargeFont());
    // One listener serves both course and seat tabs, so either change refilters the items.
    courseTabs.addChangeListener(listener);
    OrderMateTheme.setupTabbedPane(courseTabs);
    add(courseTabs, BorderLayout.NORTH);
    // Seat tabs are not used in fine dining mode
    final SeatsMode seatsMode = SystemProperty.getInstance().getSeatsMode();
    // In fine dining seatTabs stays null; every seat method checks for that.
    if (!SeatsMode.FineDining.equals(seatsMode)) {
      seatTabs = new JTabbedPane(JTabbedPane.RIGHT);
      seatTabs.setName("seatTabs");
      seatTabs.setFont(OrderMateTheme.getLargeFont());
      seatTabs.addChangeListener(listener);
      OrderMateTheme.setupTabbedPane(seatTabs);
      add(seatTabs, BorderLayout.EAST);
    }
    // Starts on this key until the first tab change sets the real one.
    nameDecorator = new NameDecorator(itemsPanel, "Secondcourse");
    add(nameDecorator, BorderLayout.CENTER);
    // customPanel must exist before addHoldCourseButton, which adds into it.
    add((customPanel = new JPanel(new BorderLayout())), BorderLayout.SOUTH);
    addHoldCourseButton();
  }

  private void addHoldCourseButton() {
    this.holdCourseButtonPanel = new JPanel();
    holdCourseButton = new JToggleButton();

    // remember the default colours so they can be restored when deselected
    holdCourseButton.setRolloverEnabled(false);
    // Captured once, before any colouring, so deselecting restores the look the button started
    // with.
    foreGroundColor = holdCourseButton.getForeground();
    backgroundColor = holdCourseButton.getBackground();

    holdCourseButton.setName("holdCourseButton");
    holdCourseButton.setText(HtmlUtils.htmlCenter(Internationalization.getLiteralFor("LAST_PRINTED")));
    // Keeps the natural text width plus 120 pixels, with a fixed height of 50.
    holdCourseButton.setPreferredSize(new Dimension(holdCourseButton.getPreferredSize().width + 120, 50));
    holdCourseButton.addActionListener(this);

    holdCourseButtonPanel.setName("holdCourseButtonPanel");
    holdCourseButtonPanel.add(holdCourseButton, 1.f);

    customPanel.add(BorderLayout.NORTH, holdCourseButtonPanel);
    setHoldCourseButtonColor();
  }

  public void setCourseHoldButtonVisible(final boolean visible) {
    this.holdCourseButtonPanel.setVisible(visible);
    // Only the panel's visibility changes; the button itself is always left visible.
    this.holdCourseButton.setVisible(true);
    setHoldCourseButtonColor();
  }

  public void setCustomComponent(final JComponent someComponent) {
    customPanel.add(someComponent, BorderLayout.CENTER);
  }

  /*
   * Build the items scroll pane
   */
  private void setupItemsPanel(final Renderer renderer) {
    currentItemsModel = new RendererScrollPaneModel<Sellable>(renderer);
    currentItemsModel.setColumns(numColumns);
    itemsPanel = new CustomScrollPane(currentItemsModel);
    itemsPanel.setName("itemsScroll");
    itemsPanel.setEmptyMessage(message);
  }

  /**
   * Make the course tabs if they are not built yet.
   */
  private void setupCourses() {
    final String[] courses = Account.getCourses();
    boolean needsRebuild = false;
    // Rebuild only when the count or any title differs, since a rebuild clears the tabs and their
    // selection. With courses hidden there are no tabs, so any call with courses present rebuilds.
    if (courses.length == courseTabs.getTabCount()) {
      for (int i = 0; i < courses.length; i++) {
        if (!courses[i].equals(courseTabs.getTitleAt(i))) {
          needsRebuild = true;
          break;
        }
      }
    }
    else {
      needsRebuild = true;
    }
    if (needsRebuild) {
      doCoursesRebuild();
    }
  }

  /**
   * Build the course tabs again.
   */
  private void doCoursesRebuild() {
    final String[] courses = Account.getCourses();
    // Guards the change events fired by removeAll and addTab.
    updatingTabs = true;
    courseTabs.removeAll();
    // Only add course tabs when courses are shown
    if (courses.length > 0 && showCourses) {
      for (int i = 0; i < courses.length; i++) {
        courseTabs.addTab(courses[i], Box.createRigidArea(dim));
      }
    }
    // Cleared so the size comes from the new tabs; rebuildGui then sets a fixed one.
    courseTabs.setPreferredSize(null);
    updatingTabs = false;
  }

  /**
   * Set up the seat tabs if they are not built yet.
   */
  private void setupSeats() {
    if (seatTabs != null) {
      // Tab 0 is "All" and tabs 1..numSeats-1 are seat numbers; e.g. numSeats 5 gives All,1,2,3,4.
      // Rebuilt only when the count differs.
      if (seatTabs.getTabCount() != numSeats) {
        updatingTabs = true;
        seatTabs.removeAll();
        seatTabs.add("All", Box.createGlue());
        for (int i = 0; i < numSeats - 1; i++) {
          seatTabs.add(Integer.toString(i + 1), Box.createGlue());
        }
        seatTabs.setPreferredSize(null);
        updatingTabs = false;
      }
    }
  }

  /**
   * Have the pagination jump to the last page.
   */
  public void displayLastPage() {
    itemsPanel.displayLastPage();
  }

  /**
   * Set the message shown when there are no items in a tab.
   *
   * @param aMessage the message to display
   */
  public void setDefaultMessage(final String aMessage) {
    message = aMessage;
    itemsPanel.setEmptyMessage(message);
  }

  /**
   * Clear item list.
   */
  protected void clearItems() {
    items.clear();
  }

  /**
   * This will be set by the parent holding this panel.
   *
   * @param yourItems the new list of items
   */
  public void setItems(final Collection<Sellable> yourItems) {
    items.clear();
    // A feature flag picks whether combos are listed as-is or split by course.
    if (ExperimentalFeatureHelper.isWMShowComboItemsInOldWay()) {
      addCourseItemsV1(yourItems);
    }
    else {
      addCourseItemsV2(yourItems);
    }
    // Tabs are rebuilt before colouring and filtering so both work on the current tab counts.
    rebuildGui();
    resetTabColours();
    updateItems();
  }

  /**
   * {@link #setItems(Collection)} call this method and add your own items. Combos will be shown in the old way.
   *
   * @param yourItems items to add
   */
  protected void addCourseItemsV1(final Collection<Sellable> yourItems) {
    items.addAll(yourItems);
  }

  /**
   * {@link #setItems(Collection)} call this method and add your own items.
   * Combos will be shown in the new way: just add entire combo to course panel if
   * each comboItem has same course. Otherwise also add each combo item, wrapped by
   * the {@link SellableWrapperFactory}.
   *
   * @param yourItems items to add
   */
  private void addCourseItemsV2(final Collection<Sellable> yourItems) {
    final SellableWrapperFactory sellableFactory = new SellableWrapperFactory();
    for (Sellable sellable : yourItems) {
      // A combo whose items share one course is listed once. Otherwise the combo is listed, then
      // each of its items, wrapped, so they appear under their own courses.
      if (sellable.getSellingObject() instanceof SalesCombo) {

        SalesCombo combo = (SalesCombo) sellable.getSellingObject();
        if (!isComboItemsInSameCourse(combo)) {
          List<SalesItem> comboItems = combo.getSalesItems();
          items.add(sellable);
          for (SalesItem comboItem : comboItems) {
            Sellable comboSellable = sellableFactory.wrapItem(comboItem);
            items.add(comboSellable);
          }
        }
        else {
          items.add(sellable);
        }
      }
      else {
        items.add(sellable);
      }
    }
  }

  /**
   * @param combo check all items in combo. They all should have same course.
   * @return true if all combo items have same course. If combo is empty then true is returned
   */
  private boolean isComboItemsInSameCourse(final SalesCombo combo) {
    List<SalesItem> comboItems = combo.getSalesItems();
    // A null or empty item list counts as same-course, and the combo's course is left unchanged.
    if (comboItems == null || comboItems.isEmpty()) {
      return true;
    }
    final int course = comboItems.get(0).getCourse();
    for (SalesItem comboItem : comboItems) {
      if (comboItem.getCourse() != course) {
        return false;
      }
    }
    // Side effect: the combo takes its items' shared course, so it is filtered into that course
    // tab.
    combo.setCourse(course);
    return true;
  }

  /**
   * Set which course we are currently viewing.
   *
   * @param course the course to view.
   */
  public void setCurrentCourse(final Course course) {
    if (showCourses) {
      // Only the icon moves; the selected tab is not changed. A course not in the list gives -1,
      // so no tab gets the icon.
      final int index = Course.getCourses().indexOf(course);
      for (int i = 0; i < courseTabs.getTabCount(); i++) {
        courseTabs.setIconAt(i, (index == i ? IconLoader.get("/zennerex/images/ok32.png") : null));
      }
      courseTabs.validate();
      courseTabs.repaint();
    }
  }

  /**
   * Reset all the tab colours, then highlight the course tabs that have items.
   */
  protected void resetTabColours() {
    for (int c = 0; c < courseTabs.getTabCount(); c++) {
      OrderMateTheme.setTabColour(courseTabs, c, TAB_NO_ITEMS_COLOR);
    }
    if (seatTabs != null) {
      for (int s = 0; s < seatTabs.getTabCount(); s++) {
        OrderMateTheme.setTabColour(seatTabs, s, TAB_NO_ITEMS_COLOR);
      }
    }
    for (Sellable item : items) {
      int course = item.getCourse();
      // Items with a course past the last tab highlight the last tab.
      if (course >= courseTabs.getTabCount()) {
        course = courseTabs.getTabCount() - 1;
      }
      if (showCourses) {
        OrderMateTheme.setTabColour(courseTabs, course, TAB_WITH_ITEMS_COLOR);
      }
    }
  }

  /**
   * returns the items we are currently building.
   *
   * @return the items we are creating.
   */
  public List<Sellable> getItems() {
    // Returns a copy, so changes to the returned list do not affect the panel.
    return new ArrayList<Sellable>(items);
  }

  /**
   * recreates the tabs.
   */
  protected void rebuildGui() {
    // Selection is read first because rebuilding the tabs clears it; it is restored afterwards.
    final int currentSeat = getCurrentSeat();
    final int currentCourse = getCurrentCourse();
    setupCourses();
    setupSeats();
    setCourse(currentCourse);
    setSeat(currentSeat);
    // Validated first so the sizes below come from a laid-out pane.
    validate();
    courseTabs.setPreferredSize(getIdealDimensionForCourseTabs());
    if (seatTabs != null) {
      // Preferred width = pane width minus content width, i.e. just the tab strip. setupSeats has
      // already added at least the "All" tab.
      seatTabs.setPreferredSize(new Dimension(seatTabs.getWidth() - seatTabs.getComponentAt(0).getWidth(), 10));
    }
    resetTabColours();
  }

  /**
   * Compute the preferred size of the course tabs panel.
   *
   * @return ideal dimension of the course tabs panel
   */
  private Dimension getIdealDimensionForCourseTabs() {
    int currentCourseTabsHeight = courseTabs.getHeight();
    // Preferred height = pane height minus content height, i.e. the tab strip; e.g. 70 - 22 = 48.
    int courseTabsComponentHeight = courseTabs.getTabCount() > 0 ? courseTabs.getComponentAt(0).getHeight() : 0;
    // Both are 0 before the first layout, so a fixed 48-pixel height is used.
    if (currentCourseTabsHeight == 0 && courseTabsComponentHeight == 0) {
      // Both heights are 0, so use a fallback height.
      return new Dimension(10, 48);
    }
    return new Dimension(10, currentCourseTabsHeight - courseTabsComponentHeight);
  }

  /**
   * Change the number of seat tabs.
   *
   * @param s the number of seat tabs you want to show, 0 to hide.
   */
  public void setNumSeats(final int s) {
    // One more than the seat count, for the "All" tab.
    if (numSeats != s + 1) {
      numSeats = s + 1;
      setupSeats();
    }
  }

  /**
   * Used to show or hide the courses panel.
   *
   * @param shouldShowcourses set to true to show courses.
   */
  public void setShowCourses(final boolean shouldShowcourses) {
    showCourses = shouldShowcourses;
    rebuildGui();
  }

  /**
   * Set the number of columns in the rendering panels.
   *
   * @param newNumColumns the new number of columns.
   */
  public void setColumns(final int newNumColumns) {
    numColumns = newNumColumns;
    itemsPanel.setColumns(numColumns);
  }

  /**
   * Change the renderer (how the items will be displayed) to whatever is wanted.
   *
   * @param newRenderer the new renderer to use.
   */
  public void setRenderer(final Renderer newRenderer) {
    currentItemsModel.setRenderer(newRenderer);
  }

  /**
   * Forces a redraw of all the items - in case they are being displayed differently.
   */
  public void redrawItems() {
    this.currentItemsModel.refresh();
  }

  /**
   * get the number of seat tabs.
   *
   * @return the number of seat tabs
   */
  public int getNumSeats() {
    return numSeats - 1;
  }

  /**
   * Get the renderer used to display the items.
   *
   * @return the current renderer.
   */
  public Renderer getRenderer() {
    return currentItemsModel.getRenderer();
  }

  /**
   * method to return the course we are currently viewing.
   *
   * @return the index of the current course tab.
   */
  public int getCurrentCourse() {
    return courseTabs.getSelectedIndex();
  }

  /**
   * true if seat tabs are showing.
   *
   * @return true if seat tabs are used.
   */
  public boolean usesSeatTabs() {
    // Seat filtering needs the seat pane, at least two real seats (numSeats > 2) and seat numbers
    // enabled on this terminal.
    return seatTabs != null && numSeats > 2 && Terminal.getLocalHost().getSeatNums();
  }

  /**
   * gets the seat represented by this tab.
   *
   * @return gets the current seat number. 0 represents the all seats tab. 1 represents seat 1 etc.
   */
  public int getCurrentSeat() {
    if (usesSeatTabs()) {
      int seat = seatTabs.getSelectedIndex();
      // -1 means no tab is selected; it is treated as the "All" tab.
      if (seat < 0) {
        seat = 0;
      }
      return seat;
    }
    return 0;
  }

  /**
   * sets the current seat tab to the given number.
   *
   * @param seatNumber the number of the seat
   */
  public void setSeat(final int seatNumber) {
    if (usesSeatTabs()) {
      final int selectedSeat;
      // Seat numbers past the last tab select the last tab.
      if (seatNumber >= numSeats) {
        selectedSeat = numSeats - 1;
      }
      else {
        selectedSeat = seatNumber;
      }
      seatTabs.setSelectedIndex(selectedSeat);
    }
  }

  /**
   * take the items and display the current course/seat.
   */
  protected void updateItems() {
    // An item is shown when its course matches the selected tab (or the course tabs are hidden
    // or none is selected) and, when seat tabs are in use, its seat equals the selected seat index.
    final int course = courseTabs.getSelectedIndex();
    int seat = 0;
    if (seatTabs != null) {
      seat = seatTabs.getSelectedIndex();
      for (int s = 0; s < seatTabs.getTabCount(); s++) {
        OrderMateTheme.setTabColour(seatTabs, s, TAB_NO_ITEMS_COLOR);
      }
    }
    filteredItems.clear();
    for (Sellable item : items) {
      if (item.getCourse() != course && courseTabs.isVisible() && course >= 0) {
        continue;
      }
      // Seat colours are set before the seat filter, so other seats' tabs still show that they
      // have items in this course.
      updateSeatTabColours(item);
      if (!(item.getSeat() != seat && usesSeatTabs())) {
        filteredItems.add(item);
      }
    }

    currentItemsModel.setObjects(filteredItems);
  }

  /**
   * Set the seat tab colours for the current item.
   *
   * @param item the item who's colour we should check.
   */
  private void updateSeatTabColours(final Sellable item) {
    if (!updatingTabs && seatTabs != null) {
      if (item.getCourse() == getCurrentCourse()) {
        if (seatTabs.getTabCount() > 0) {
          int seat = item.getSeat();
          // When seat tabs are not in use, or the seat is past the last tab, the "All" tab is
          // marked.
          if (!usesSeatTabs() || seat >= numSeats) {
            seat = 0;
          }
          OrderMateTheme.setTabColour(seatTabs, seat, TAB_WITH_ITEMS_COLOR);
        }
      }
    }
  }

  /**
   * Change the course the course panel is showing.
   *
   * @param courseNumber the number of the course you are showing.
   */
  public void setCourse(final int courseNumber) {
    if (showCourses) {
      setupCourses();
      // courseNumber must be -1 or a valid tab index, otherwise JTabbedPane throws.
      courseTabs.setSelectedIndex(courseNumber);
    }
  }

  /**
   * Redraw the panel from scratch.
   */
  void redraw() {
    invalidate();
    repaint();
  }

  /**
   * update the hold course button
   *
   * @param coursePrintOnHold whether the course print is on hold
   * @param lastPrintedTime when the course was last printed, or null
   */
  public void updateCourseHoldButton(final boolean coursePrintOnHold, final Date lastPrintedTime) {
    final StringBuilder sb = new StringBuilder();
    final String holdCourse = "Hold Course";
    // Selection is set before the colour is worked out from it.
    holdCourseButton.setSelected(coursePrintOnHold);
    sb.append(holdCourse);
    if (lastPrintedTime != null) {
      final String lastPrintedTimeString = DateTimeUtils.computeElapsedTimeString(
          DateTimeUtils.getDifferenceInMillisecs(lastPrintedTime, new Date()), true);
      // An empty elapsed string leaves the button showing only the first line.
      if (!lastPrintedTimeString.isEmpty()) {
        sb.append(HtmlUtils.newline(1));
        sb.append(Internationalization.getLiteralFor("LAST_PRINTED"));
        sb.append(lastPrintedTimeString);
        sb.append(" ");
        sb.append(Internationalization.getLiteralFor("AGO"));
      }
    }
    holdCourseButton.setText(HtmlUtils.htmlCenter(sb.toString()));
    setHoldCourseButtonColor();
  }

  private void setHoldCourseButtonColor() {
    // inverse the colour when it is on
    if (holdCourseButton.isSelected()) {
      holdCourseButton.setBackground(PURPLE);
      holdCourseButton.setForeground(Color.WHITE);
    }
    else {
      holdCourseButton.setForeground(foreGroundColor);
      holdCourseButton.setBackground(backgroundColor);
    }
    holdCourseButton.revalidate();
  }

  @Override
  public void actionPerformed(final ActionEvent e) {
    // The colour is updated before the signal fires; the signal carries the new selected state.
    if (e.getSource().equals(holdCourseButton)) {
      setHoldCourseButtonColor();
      holdCourseButtonSignal.emit(holdCourseButton.isSelected());
    }
  }
}
