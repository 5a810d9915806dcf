/*
 * Shows every table state as a touch-button list with a clear entry first, and turns a button
 * press into a stateChanged emission. The renderer emits the pressed state's ID; gotSelectedId
 * reloads that state by ID and emits it, or emits null for the clear entry. The list can be
 * narrowed to states not linked to a course.
 */
package zennerex.gui.tablelayout.tablestate;

import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.tables.LogicalTableState;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class TableStatePanel extends JPanel 
{
	public Signal<LogicalTableState,?,?,?,?> stateChanged = Signals.createSignal(LogicalTableState.class, "newState");
	private CustomScrollPane buttonScroll;
	private RendererScrollPaneModel<LogicalTableState> model;
	private boolean showingCourseStates = true;
	
	public TableStatePanel()
	{
		super(new BorderLayout());
		TableStateRenderer renderer = new TableStateRenderer();
		renderer.selected.connect(this, "gotSelectedId");
		// The model must exist before buildSelectionList fills it, and the scroll pane is then
		// built from the filled model.
		this.model = new RendererScrollPaneModel<LogicalTableState>(renderer,1,6);
		// Built with course states included, matching the initial showingCourseStates value, so a
		// first showStatesLinkedToCourses(true) does no rebuild.
		buildSelectionList(true);

		buttonScroll = new CustomScrollPane(model);
		JLabel label = new JLabel(Internationalization.getLiteralFor("PLEASE_SELECT_A_STATE"));
		add(label, BorderLayout.NORTH);
		add(buttonScroll, BorderLayout.CENTER);
	}

	
	public void gotSelectedId(Long value)
	{
		// A null ID is what the renderer sends for the clear entry; an ID whose state cannot be
		// loaded emits nothing at all.
		if (value != null)	
		{
			LogicalTableState state = PersistenceManager.getByID(value, LogicalTableState.class);
			if (state != null)
			{
				stateChanged.emit(state);
			}
		}
		else
		{
			stateChanged.emit(null);
		}
		
	}
	private void buildSelectionList(boolean showCourseStates)
	{
		ObjectQuery statesQry = Query.select(LogicalTableState.class).orderBy(LogicalTableState.Properties.SEQUENCE);
		
		// Without course states, only states whose COURSE is null are listed, still in SEQUENCE
		// order.
		if (!showCourseStates) statesQry.isNull(LogicalTableState.Properties.COURSE);
		
		List<LogicalTableState> states = PersistenceManager.getObjectList(LogicalTableState.class, statesQry.toString(),null);
		
		// The clear entry is a new, unsaved state placed first; the renderer recognises its button
		// by its null ID.
		LogicalTableState clearState = new LogicalTableState();
		clearState.setLabel(Internationalization.getLiteralFor("CLEAR_STATE"));
		states.add(0, clearState);
		model.setObjects(states);
	}
	
	public void showStatesLinkedToCourses(boolean showCourseStates)
	{
		// The list is rebuilt only when the filter actually changes.
		if (showingCourseStates != showCourseStates)
		{
			buildSelectionList(showCourseStates);
			showingCourseStates = showCourseStates;
		}
	}

	

}
