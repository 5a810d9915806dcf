/*
 * Shows a graphical table-layout editor for the local terminal's GTL after locking a table group,
 * with an OK button in the nav bar. startMoveTables must run before the screen is shown: it resets
 * needsSaving, asks ZennerexSaveAccount for the lock and calls display() only when the lock is
 * granted. Pressing OK re-emits okPressed for the owner to handle.
 */
package zennerex.gui.screens.selectaccount.table.movetables;

import javax.swing.JComponent;

import ordermate.database.hardware.GTL;
import ordermate.database.hardware.Terminal;
import ordermate.database.tables.TableGroup;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.admin.tablesetup.GraphicalTableSetupPanel;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;

public class MoveTablesScreen extends AbstractScreen{

	public final Signal okPressed = Signals.createSignal ();
	private NavBar navBar;
	
	private GraphicalTableSetupPanel editorPanel;
	private boolean needsSaving = false;
	private GTL gtl;

	public MoveTablesScreen (){
		navBar = new NavBar ();
		navBar.addRight (navBar.getOkButton ());
		// The handler is given by name as a string, so renaming gotOK means changing this string
		// as well.
		navBar.ok.connect (this, "gotOK");
	}

	public void startMoveTables (final TableGroup group){
		
		if (editorPanel == null){
			// Gives getMainArea a non-null editor even when the lock below is refused and a new
			// editor is never built.
			editorPanel = new GraphicalTableSetupPanel (Terminal.getLocalHost ().getGtl ());
		}
	
		needsSaving = false;
		
		//lock the group for editing
		ZennerexSaveAccount selectAccount = ZennerexSaveAccount.getInstance ();
		// When the lock is refused the screen is not displayed.
		if (selectAccount.lockAccount (group)){
		
	        gtl=Terminal.getLocalHost().getGtl();
			editorPanel = new GraphicalTableSetupPanel(gtl);
			
			display();
		}
	}

	@Override
	public JComponent getMainArea (){
		return editorPanel;
	}

	public NavBar getNavBar (){
		return navBar;
	}

	void gotOK (){
		okPressed.emit ();
	}
}
