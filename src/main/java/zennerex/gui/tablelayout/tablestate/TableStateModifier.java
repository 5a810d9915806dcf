/*
 * Applies one fixed table state to whichever table the caller passes, through the shared save
 * account, and supplies the localized texts a TableModifier caller displays. Locked tables are
 * refused, and getFailure gives the matching message.
 */
package zennerex.gui.tablelayout.tablestate;

import ordermate.database.EventContext;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.LogicalTableState;
import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.tablelayout.TableModifier;

public class TableStateModifier implements TableModifier 
{
	private final LogicalTableState state;
	private final EventContext context;
	public TableStateModifier(LogicalTableState theState, EventContext context)
	{
		this.state = theState;
		this.context = context;
	}
	@Override
	public boolean performActionOnTable(LogicalTable table) 
	{
		boolean success;
		// A locked table is left untouched, and returning false lets the caller show getFailure.
		if (table.isLocked())
		{
			success = false;
		}
		else
		{
			ZennerexSaveAccount.getInstance().setTableState(state, table, context, true);	
			success = true;	
		}
		return success;
	}
	
	@Override
	public String getFailure() 
	{
		return Internationalization.getLiteralFor("THIS_TABLE_IS_LOCKED_BY_ANOTHER_USER");
	}
	@Override
	public String getSuccess() 
	{
		// No success text is given for this modifier.
		return null;
	}
	@Override
	public String getTitle() 
	{
		String title;
		// A null state titles the action as clearing the state; otherwise the localized prefix, a
		// space, then the state's label form the title.
		if (state == null)
		{
			title = Internationalization.getLiteralFor("CLEAR_TABLE_STATE");
		}
		else
		{
			title = Internationalization.getLiteralFor("CHANGE_TABLE_STATE_TO") + " " + state.getLabel();
		}
		return title;
	}

}
