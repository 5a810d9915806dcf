/*
 * Records one skim from a single cash drawer. start must run before anything else because it sets
 * the drawer that updateNav and gotOk read. The GUI reports row selection and keypad amounts. The
 * selected row is kept in transaction, and each new amount is written into that row's
 * SkimTransaction before the list and the nav title are refreshed. On Ok, after the user confirms,
 * the code builds a Skim from every row with a positive amount, opens the drawer, saves and logs
 * the skim, prints a docket and leaves through cancel.
 */
package zennerex.gui.screens.admin.skims.createskim;

import au.com.ordermate.util.Price;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import ordermate.database.finance.Skim;
import ordermate.database.finance.reports.CashDrawerTakingsSummary;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.misc.TerminalEventLog;
import ordermate.docketprocessor.DocketProcessor;
import ordermate.gui.scroll.renderer.SkimTransactionSubType;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRex;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class CreateSkim extends AbstractScreen
{
    private CreateSkimGui gui;
    private NavBar nav;

    /**
     * Set by start; it stays null until the first start, and updateNav and gotOk dereference it.
     */
    private CashDrawer drawer;
    /**
     * The row chosen in the list; null means nothing is selected, and keypad amounts are then
     * ignored.
     */
    private SkimTransactionSubType transaction;

    public final Signal cancel = Signals.createSignal();
    public final Signal done = Signals.createSignal();

    public CreateSkim()
    {
        gui = new CreateSkimGui();
        gui.amountUpdated.connect(this, "gotAmountUpdated");
        gui.selectedUpdated.connect(this, "gotSelectedUpdated");
        nav = new NavBar();
        nav.addLeft(nav.getBackButton());
        nav.addRight(nav.getOkButton());
        nav.addRight(nav.getCancelButton());
        nav.ok.connect(this, "gotOk");
        // Back and Cancel share one handler, and both only emit cancel.
        nav.back.connect(this, "gotCancel");
        nav.cancel.connect(this, "gotCancel");
    }

    public void start(CashDrawer newDrawer)
    {
        drawer = newDrawer;
        display();
        // Rebuilds the rows from the drawer's takings summary for the current shift, with every
        // amount back at zero.
        gui.reset(CashDrawerTakingsSummary.getSummary(drawer, Terminal.getLocalHost().getShift()));
        updateNav();
    }

    private void updateNav()
    {
        nav.setText("Skim total for " + drawer.getLabel() + " " + gui.getSkimTotal());
        // Ok is enabled only when at least one row holds an amount above zero, so a skim with all
        // amounts at zero cannot be submitted.
        if (gui.getValidTransactions().size() > 0)
        {
            nav.getOkButton().setEnabled(true);
        }
        else
        {
            nav.getOkButton().setEnabled(false);
        }
    }

    public void gotOk()
    {
        boolean proceed = Dialogs.displayChoiceDialog("Process skim of " + gui.getSkimTotal() + " for drawer " + drawer.getLabel(),
                "Process cashdrawer skim?", true);
        // Declining the confirmation returns before anything is saved, opened or printed.
        if (proceed == false)
            return;

        Skim newSkim = new Skim(LoginManager.getInstance().getUser(), Terminal.getLocalHost().getShift(), drawer);
        // Only rows with positive amounts are included; for example, cash at 50.00 and card at 0
        // give a skim with one transaction.
        List transactions = gui.getValidTransactions();
        Iterator it = transactions.iterator();
        while (it.hasNext())
        {
            SkimTransactionSubType current = (SkimTransactionSubType) it.next();
            newSkim.addTransaction(current.getTransaction().getAmount(), current.getTransaction().getFinanceUnit());
        }

        // The drawer is opened first, then the skim is saved and logged, and the docket is printed
        // last.
        drawer.openCashDrawerSkim(LoginManager.getInstance().getUser());
        Terminal theTerminal = Terminal.getLocalHost();
        Collection printers = theTerminal.getAvailableReceiptPrinters();

        List skims = new ArrayList();
        skims.add(newSkim);
        newSkim.save();
        TerminalEventLog.logCashDrawerSkim(LoginManager.getInstance().getUser(), Terminal.getLocalHost(), newSkim);

        try
        {
            DocketProcessor.printSkimDocket(theTerminal, printers, skims);
        }
        catch (IOException e)
        {
            ZenneRex.LOG.error("Couldn't print reservations for day", e);
        }

        // Reached whether or not printing failed, since a print error is only logged; it returns
        // control to Skims.
        cancel.emit();
    }

    public void gotCancel()
    {
        cancel.emit();
    }

    void gotAmountUpdated(Price newPrice)
    {
        // Keypad changes made while no row is selected are dropped.
        if (transaction == null)
            return;
        transaction.getTransaction().setAmount(newPrice);
        // Redraws the current page so the selected row's button shows the new amount.
        gui.refresh();
        updateNav();
    }

    void gotSelectedUpdated(SkimTransactionSubType newTrans)
    {
        transaction = newTrans;
        gui.enableKeypad(transaction != null);
        // The keypad shows the selected row's amount, or zero when the selection is cleared.
        gui.setKeypadValue(transaction != null ? transaction.getTransaction().getAmount() : Price.ZERO_DOLLAR);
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
