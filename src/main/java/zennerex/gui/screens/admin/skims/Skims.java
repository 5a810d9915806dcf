/*
 * Runs the admin screen for cash drawer skims, which shows two buttons and a nav bar titled for
 * skims. The create button sends the first cash drawer available to the logged-in user into the
 * CreateSkim sub-screen. That sub-screen's cancel and done signals both call start, which brings
 * this screen back. The view button opens a dialog for the local terminal's current shift, and a
 * print request from that dialog gathers the skims of every available drawer into one docket. Back
 * and Ok presses are re-emitted on this screen's own signals so the owning screen chooses where to
 * go.
 */
package zennerex.gui.screens.admin.skims;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import ordermate.database.finance.Shift;
import ordermate.database.finance.Skim;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.docketprocessor.DocketProcessor;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRex;
import zennerex.gui.dialogs.ViewSkimsDialog;
import zennerex.gui.screens.admin.skims.createskim.CreateSkim;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class Skims extends AbstractScreen
{
    private SkimsGui gui;
    private NavBar nav;

    /**
     * One instance is built here and reused for every skim; each call to start binds it to a new
     * drawer.
     */
    private CreateSkim createSkimState;

    private ViewSkimsDialog viewSkims;

    public final Signal back = Signals.createSignal();
    public final Signal ok = Signals.createSignal();


    public Skims()
    {
        gui = new SkimsGui();
        gui.createSkim.connect(this, "gotCreateSkim");
        gui.viewSkims.connect(this, "gotViewSkims");
        nav = new NavBar();
        // The press is forwarded to the emit method of this screen's own back signal, so listeners
        // on the screen get it.
        nav.back.connect(back, "emit");
        nav.ok.connect(ok, "emit");

        nav.addLeft(nav.getBackButton());
        nav.addRight(nav.getOkButton());
        nav.setText("Cashdrawer Skims");

        createSkimState = new CreateSkim();
        // Both outcomes route to start, which redisplays this screen.
        createSkimState.cancel.connect(this, "start");
        createSkimState.done.connect(this, "start");

        viewSkims = new ViewSkimsDialog();
        // The dialog only asks for a print; the skims are gathered and printed in gotPrintSkims.
        viewSkims.printSignal.connect(this, "gotPrintSkims");
    }


    public void start()
    {
        display();
    }

    public void gotCreateSkim()
    {
        //
        // The first cash drawer available to this terminal is skimmed.
        //
        List drawers = Terminal.getLocalHost().getAvailableCashDrawers(LoginManager.getInstance().getUser());
        // A null or empty list shows an error dialog and the sub-screen is not opened.
        if (drawers != null && drawers.size() > 0)
        {
            createSkimState.start((CashDrawer) drawers.get(0));
        }
        else
        {
            Dialogs.displayOkDialog("Could not find any cashdrawers connected to this terminal", "Error");
        }
    }

    public void gotPrintSkims()
    {
        List<Skim> theSkims = new ArrayList<Skim>();
        Shift theShift = Terminal.getLocalHost().getShift();
        List<CashDrawer> drawers = Terminal.getLocalHost().getAvailableCashDrawers(LoginManager.getInstance().getUser());
        // Collects the skims of the current shift for each drawer; for example, two drawers with 1
        // and 2 skims give one docket listing 3.
        for (CashDrawer drawer : drawers)
        {
            theSkims.addAll(Skim.getSkims(theShift, drawer));
        }

        try
        {
            DocketProcessor.printSkimDocket(Terminal.getLocalHost(), Terminal.getLocalHost().getAvailableReceiptPrinters(), theSkims);
        }
        catch (IOException e)
        {
            // A print failure is only logged, and the user sees no dialog.
            ZenneRex.LOG.error("Couldn't print skim", e);
        }
    }


    public void gotViewSkims()
    {
        boolean done = viewSkims.display(Terminal.getLocalHost().getShift(), Terminal.getLocalHost());
        // A false result from the dialog is reported to the user as a shift with no skims.
        if (done == false)
            Dialogs.displayOkDialog("No skims to show for this shift", "No skims");
    }


    @Override
    public JComponent getMainArea()
    {
        return gui;
    }


    public NavBar getNavBar()
    {
        return nav;
    }
}
