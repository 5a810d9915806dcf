package zennerex.gui.tablelayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

import ordermate.database.hardware.Terminal;
import ordermate.database.tables.LogicalTable;
import ordermate.gui.JXTransformer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.selectaccount.table.GraphicalTableSelectionPanel;
import zennerex.guikit.NavBar;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;

/** Allows the user to select a table
 *
 *   Changes the current screen to a table selection prompt.
 *   On choosing a table, applies the specified modifier to the table.
 *
 */
public class ModifyTable {
    /** Signal emitted when the selection has finished or was cancelled. */
    public final Signal done = Signals.createSignal();

    /** The modifier which operates on the selected table. */
    private final TableModifier modifier;

    /** The graphical table pnl that the user selects on.*/
    private GraphicalTableSelectionPanel tablePanel;

    /** Nav bar that has the back button on it. */
    private NavBar nav;

    /** Creates a ModifyTable screen where when the user selects a table
     * then the modifier will be used to operate on the selected table.
     * @param tableModifier the modifier to use on the selected table.
     */
    public ModifyTable(final TableModifier tableModifier) {
        this.modifier = tableModifier;

        tablePanel = new GraphicalTableSelectionPanel(false, Terminal.getLocalHost().getGtl());
        tablePanel.tableSelected.connect(this, "gotTableSelected");

        nav = new NavBar();
        // Back and ok both forward to done, so listeners of done cannot tell a cancel from a
        // success.
        nav.back.connect(done);
        nav.ok.connect(done);
        // The OK button is hidden but its signal is kept. It is emitted from gotTableSelected, so
        // success is reached only by choosing a table.
        nav.remove(nav.getOkButton());
        nav.addLeft(nav.getBackButton());
    }

    public void doSelection() {
        final PopupWindow window = new PopupWindow(nav);
        final JPanel panel = new JPanel(new BorderLayout(), false);
        panel.setOpaque(true);

        JXTransformer trans = getTablePnlTransformer();
        if (trans != null) {
            panel.add(trans);
        } else {
            panel.add(tablePanel);
        }

        window.setComponent(panel);
        window.startFillTheFrame();
    }

    /** Gets the table pnl transformer.
    *
    * This may return a null object if no scaling is
    * needed to fit the table to the screen.
    */
   private JXTransformer getTablePnlTransformer() {
       final JXTransformer trans = new JXTransformer(tablePanel);
       final Dimension maxBound = ScreenResource.getMaxDialogDimension();
       final double sx = getTablePnlScaleX(maxBound);
       final double sy = getTablePnlScaleY(maxBound);

       // Within 1% of fitting on both axes, the panel is shown unscaled. Otherwise both factors
       // are applied, one possibly 1.0, so the aspect ratio is not kept.
       if (sx >= 0.99 && sy >= 0.99)
           return null;

       trans.scale(sx, sy);
       addRenderingHints(trans);
       return trans;
   }

   /** Gets the scale factor to place on the y direction.
    * So that the table pnl is resized to fit the maximum dialog size.
    * @param maxBound the maximum bounds of the screen.
    */
   private double getTablePnlScaleY(final Dimension maxBound) {
      double sy = 1.0;
      // Space left after the fixed vertical decorations of the popup.
      final int tablePnlDispHeight = (maxBound.height -
                                       30 -
                                       74 -
                                       4);

      // A zero panel height, as before any layout or setSize, never scales.
      if (tablePanel.getHeight() > tablePnlDispHeight) {
          // This equals available / height. For a panel 800 high with 660 available, the factor is
          // 1 - 140/800 = 0.825.
          sy = 1.0 - Math.abs(tablePanel.getHeight() - tablePnlDispHeight) * 1.0 / tablePanel.getHeight();
      }
      return sy;
   }

/** Gets the scale factor to place on the x direction.
 * So that the table pnl is resized to fit the maximum dialog size.
 * @param maxBound the maximum bounds of the screen.
 */
private double getTablePnlScaleX(final Dimension maxBound) {
      double sx = 1.0;
      // Space left after the fixed horizontal decorations of the popup.
      final int tablePnlDispWidth = (maxBound.width -
                        60 -
                        4);

      if (tablePanel.getWidth() > tablePnlDispWidth) {
          // For a panel 1200 wide with 960 available, the factor is 1 - 240/1200 = 0.8.
          sx = 1.0 - Math.abs(tablePanel.getWidth() - tablePnlDispWidth) * 1.0 / tablePanel.getWidth();
      }
      return sx;
   }

   /** Adds high quality rendering hints to the jx transformer. */
private void addRenderingHints(final JXTransformer t) {
      final Map<RenderingHints.Key, Object> renderingHints = new HashMap<RenderingHints.Key, Object> ();
      renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      t.setRenderingHints(renderingHints);
  }



    /**
     * This is called by signal name. On failure, done is not emitted, so only a success or back
     * ends the selection.
     */
    public void gotTableSelected(final LogicalTable lt) {
        if (modifier.performActionOnTable(lt)) {
            final String success = modifier.getSuccess();
            // A null message means the modifier wants no dialog. Done is still emitted.
            if (success != null) {
                Dialogs.displayOkDialog(success, modifier.getTitle());
            }
            nav.ok.emit();
        } else {
            final String failure = modifier.getFailure();
            if (failure != null) {
                Dialogs.displayOkDialog(failure, modifier.getTitle());
            }
        }
    }
}
