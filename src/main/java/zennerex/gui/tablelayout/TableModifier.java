/*
 * Defines an action on a logical table that reports success, with a title and result messages.
 */
package zennerex.gui.tablelayout;

import ordermate.database.tables.LogicalTable;

public interface TableModifier {
    
    boolean performActionOnTable(LogicalTable table);
    
    String getTitle();
    
    String getFailure();
    
    String getSuccess();
    
}
