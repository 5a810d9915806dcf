/*
 * Popup offering the table groups as one-press buttons for choosing a reservation's section.
 */
package zennerex.gui.screens.reservations.addreservation;

import java.awt.event.ActionListener;

import ordermate.database.queries.tables.TableGroupQueries;
import ordermate.gui.scroll.AbstractScrollPaneModel;

import zennerex.guikit.dialogs.OnePressPopupWindow;

/** Present a dialog to select a section
  */


class SectionSelectDialog
extends OnePressPopupWindow
implements ActionListener
{
	private static final int NUM_ROWS = 7;

    public
    SectionSelectDialog()
    {
        // The third argument becomes 2 once there are more than NUM_ROWS groups: 8 groups give 2,
        // 7 give 1.
        super(	"Select Section",
                AbstractScrollPaneModel.constructButtons(TableGroupQueries.getTableGroups()),
                TableGroupQueries.getTableGroups().size() > NUM_ROWS ? 2 : 1, NUM_ROWS);
    }
}
