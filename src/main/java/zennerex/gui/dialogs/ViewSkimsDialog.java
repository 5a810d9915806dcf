/*
 * Lists the skims taken during a shift from a terminal's first available cash drawer, in a
 * scrolling text popup with Print and OK buttons. display builds all the text and opens the popup,
 * or returns false without opening it when there is nothing to show. Print does no printing
 * itself: it emits printSignal and closes, leaving the work to whoever is connected to the signal.
 */
package zennerex.gui.dialogs;

import au.com.ordermate.util.image.IconLoader;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import ordermate.database.finance.Shift;
import ordermate.database.finance.Skim;
import ordermate.database.finance.SkimTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.TextScrollPaneModel;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.PopupWindow;

public class ViewSkimsDialog extends PopupWindow implements ActionListener
{
	        private JButton printButton;
		private TextScrollPaneModel text;
		private Shift shift;
		
		/**
		 * Fired when Print is pressed. Listeners do the actual printing.
		 */
		public final Signal printSignal = Signals.createSignal();
		
	public ViewSkimsDialog()
	{
		super(false);
		NavBar nav = getNavBar();
		
		JButton print = nav.constructButton(IconLoader.get("/zennerex/guikit/images/print.png"),
			                          Internationalization.getLiteralFor("PRINT"),
      			                    "Print");

		print.addActionListener(this);
		printButton = print;
		// The Print button appears through a decorator tied to the SKIMS permission.
		nav.addRight(new StandardSecurityDecorator(printButton,AllPermissions.SKIMS));
		text = new TextScrollPaneModel(15);
		
		CustomScrollPane pane = new CustomScrollPane(text);
		// Only OK and Print remain, because the cancel button is taken off the left side.
		getNavBar().removeLeft(getNavBar().getCancelButton());

		nav.addRight(nav.getOkButton());
		JPanel mainArea = new JPanel(new GridLayout(1,1));
		mainArea.setPreferredSize(new Dimension(250,350));
		mainArea.add(pane);
		setComponent(mainArea);
	}
	
	public boolean display(Shift theShift,Terminal theTerminal)
	{
		// Returns false without opening the popup when the inputs are missing, when the current
		// user has no cash drawers, or when the first drawer has no skims for this shift.
		if (theShift == null || theTerminal == null)
			return false;
		
		List cashDrawers = theTerminal.getAvailableCashDrawers(LoginManager.getInstance().getUser());
		if (cashDrawers == null || cashDrawers.size() == 0)
			return false;
		
		// The dialog can be shown again, so the text from any earlier call is cleared before new
		// lines are added.
		text.clear();
		shift = theShift;
		boolean ok = true;
		setText(Internationalization.getLiteralFor("TERMINAL_SKIMS_FOR_SHIFT")+" "+shift.getName());
		// Only the first available cash drawer is shown
		Iterator it = cashDrawers.iterator();
		if (!it.hasNext())
			return false;
		
		CashDrawer currentDrawer = (CashDrawer)it.next();
		List skims = Skim.getSkims(shift, currentDrawer);
		if (skims == null || skims.size() <= 0)
			return false;
			
		// Header line naming the drawer, followed by a blank line.
		text.addLine("<html><font color=\"BLUE\">"
				         + Internationalization.getLiteralFor("CASHDRAWER")
				         +": "+currentDrawer.getLabel()
                 +"</html");
		text.addLine("");
		
		// Each skim adds a time heading, who performed it, one line per active transaction, and
		// its total, with blank lines between.
		for (Iterator skimsIt= skims.iterator();skimsIt.hasNext();)
		{
			Skim currentSkim = (Skim)skimsIt.next();
			text.addLine("<html><font color=\"RED\">"
					         + Internationalization.getLiteralFor("SKIM")
					         +" "+currentSkim.getCreationTimeAsString()
					         +"</html>");
			text.addLine(Internationalization.getLiteralFor("PERFORMED_BY")+" "+currentSkim.getUser());
			text.addLine("");
			List<SkimTransaction> transactions = currentSkim.getActiveTransactions();
			for (Iterator transIt = transactions.iterator();transIt.hasNext();)
			{
				SkimTransaction currentTrans = (SkimTransaction)transIt.next();
				// Transaction lines read "(type) label amount". For example, a transaction of type
				// T, label L and amount 20 gives "(T) L 20".
				text.addLine("("+currentTrans.getFinanceUnit().getType()+") "+currentTrans.getFinanceUnit().getLabel()+" "+currentTrans.getAmount());
			}
			text.addLine("");
			text.addLine(Internationalization.getLiteralFor("TOTAL")+currentSkim.getTotal());
			text.addLine("");
			
		}
		
		if (ok)
	  	start();
		
		return ok;
		
	}
	
  public void actionPerformed(ActionEvent e)
	{
		// Print emits the signal and then closes the popup.
		if (e.getSource() == printButton)
		{
			printSignal.emit();
			stop();
		}
	}

}
