package zennerex.gui.screens.payment.selectadjustment;

import au.com.ordermate.persistence.Displayable;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import ordermate.database.finance.priceadjustment.PriceAdjustmentI;
import ordermate.database.finance.priceadjustment.PriceAdjustmentManager;
import ordermate.database.finance.priceadjustment.PriceAdjustmentUnit;
import ordermate.database.finance.priceadjustment.TriggeredPriceAdjustment;
import ordermate.database.finance.priceadjustment.sales.SalesPriceAdjustmentI;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.scroll.renderer.DeletableRenderer;
import ordermate.gui.scroll.renderer.DisplayableRenderer;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

/**
 * <p>
 * GUI to select a price adjustment to apply, or an existing one to remove.
 * </p>
 *
 */
class SelectPriceAdjustmentPanel extends JPanel
{
  /**
   * <p>
   * Fired when a price adjustment is selected in the adjustment view.
   * </p>
   *
   * <ul>
   * <li>PriceAdjustmentI adjustment The price adjustment selected.</li>
   * </ul>
   */
  public final Signal selected = Signals.createSignal(PriceAdjustmentI.class, "adjustment");

  public final Signal removed = Signals.createSignal(SalesPriceAdjustmentI.class, "adjustment");

  private final JTabbedPane tabbedPane;

  /**
   * The dollar and percentage adjustments each have their own model and renderer, and both route
   * selections to gotSelectAdjustment.
   */
  private final RendererScrollPaneModel dollarModel;

  private final RendererScrollPaneModel percentageModel;

  private final RendererScrollPaneModel existingModel;

  private final CustomScrollPane dollarPane;

  private final CustomScrollPane removePanel;

  private boolean displayDollars;

  /**
   * <p>
   * Construct the panel.
   * </p>
   */
  public SelectPriceAdjustmentPanel()
  {
    super();

    // create the dollar pane.
    final DisplayableRenderer dollarRenderer = new DisplayableRenderer();
    dollarRenderer.selected.connect(this, "gotSelectAdjustment");
    dollarModel = new RendererScrollPaneModel((Renderer)dollarRenderer);
    dollarPane = new CustomScrollPane(dollarModel);

    final DisplayableRenderer percentageRenderer = new DisplayableRenderer();
    percentageRenderer.selected.connect(this, "gotSelectAdjustment");
    percentageModel = new RendererScrollPaneModel((Renderer)percentageRenderer);
    final CustomScrollPane percentagePane = new CustomScrollPane(percentageModel);

    tabbedPane = new JTabbedPane();
    tabbedPane.setFont(OrderMateTheme.getLargeFont());
    OrderMateTheme.setupTabbedPane(tabbedPane);
    // Percentage must stay at tab index 0 and dollars at index 1. setupTabs, isDollarDisplayed and
    // isPercentageDisplayed all depend on these positions.
    tabbedPane.addTab(Internationalization.getLiteralFor("PERCENTAGE"), percentagePane);
    tabbedPane.addTab(Internationalization.getLiteralFor("DOLLAR_AMOUNT"), dollarPane);

    // Create the pane showing existing price adjustments.
    final DeletableRenderer deletableRenderer = new DeletableRenderer();
    deletableRenderer.selected.connect(this, "gotRemoveAdjustment");
    existingModel = new RendererScrollPaneModel((Renderer)deletableRenderer);
    removePanel = new CustomScrollPane(existingModel);
    removePanel.setName("RemoveAdjustmentPanel");

    // Applied adjustments are shown in a single row of four per page.
    removePanel.setColumns(4);
    removePanel.setRowsPerPage(1);
    removePanel.setBorder(BorderFactory.createTitledBorder(Internationalization
            .getLiteralFor("EXISTING_ADJUSTMENTS__PRESS_TO_REMOVE")));
    // True because both tabs were just added; it must match the tabs actually present.
    displayDollars = true;
    setLayout(new BorderLayout());
    add(tabbedPane, BorderLayout.CENTER);
    add(removePanel, BorderLayout.PAGE_END);
  }

  /**
   * <p>
   * Display the adjustments on the various tabs depending on whether dollar units is
   * allowed.
   * </p>
   *
   * @param adjustments
   *          the adjustments to display. Cannot be null.
   * @param shouldDisplayDollars
   *          whether to display dollars tab.
   * @param existingAdjustments
   *          the existing adjustments that are currently applied.
   */
  public void displayAdjustmentsOnTabs(final Collection<TriggeredPriceAdjustment> adjustments,
                                       final boolean shouldDisplayDollars, final Collection existingAdjustments)
  {
    // existingAdjustments must not be null, since isEmpty is called on it below.
    setupTabs(shouldDisplayDollars);

    // Display the adjustments on the correct tabs.
    final List<TriggeredPriceAdjustment> dollars = PriceAdjustmentManager.getInstance().getMatching(adjustments,
            PriceAdjustmentUnit.DOLLAR_UNIT);
    final List<TriggeredPriceAdjustment> percentages = PriceAdjustmentManager.getInstance().getMatching(adjustments,
            PriceAdjustmentUnit.PERCENTAGE_UNIT);

    // Each model is cleared before it is refilled, so showing the screen again does not duplicate
    // entries.
    dollarModel.removeAllObjects();
    dollarModel.addObjects(dollars);
    percentageModel.removeAllObjects();
    percentageModel.addObjects(percentages);

    existingModel.removeAllObjects();
    existingModel.addObjects(existingAdjustments);

    // The remove panel is hidden when nothing is applied yet.
    removePanel.setVisible(!existingAdjustments.isEmpty());
  }

  /**
   * <p>
   * Setup the tab pane. If dollars are to be shown, add the dollar tab. Otherwise remove
   * the dollar tab.
   * </p>
   *
   * @param shouldDisplayDollars
   *          whether to display dollars.
   */
  private void setupTabs(final boolean shouldDisplayDollars)
  {
    // Nothing changes when the requested state matches the current one, so tabs are never added
    // twice or removed twice.
    if (displayDollars == shouldDisplayDollars)
    {
      return;
    }

    if (shouldDisplayDollars)
    {
      // addTab appends at the end, which puts dollars back at index 1 after percentage.
      tabbedPane.addTab(Internationalization.getLiteralFor("DOLLAR_AMOUNT"), dollarPane);
    }
    else
    {
      // Index 1 is the dollar tab. Percentage at index 0 is never removed.
      tabbedPane.removeTabAt(1);
    }

    displayDollars = shouldDisplayDollars;
  }

  public boolean isDollarDisplayed()
  {
    // With the dollar tab removed, index 1 can never be selected, so this returns false.
    return tabbedPane.getSelectedIndex() == 1;
  }

  public boolean isPercentageDisplayed()
  {
    return tabbedPane.getSelectedIndex() == 0;
  }

  /**
   * <p>
   * Callback to receive the selected adjustment. Emit the signal to select adjustment.
   * </p>
   *
   * @param adjustment
   *          the object to apply.
   */
  public void gotSelectAdjustment(final Displayable adjustment)
  {
    selected.emit(adjustment);
  }

  public void gotRemoveAdjustment(final Displayable adjustment)
  {
    removed.emit(adjustment);
  }
}
