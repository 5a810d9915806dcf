/*
 * Supplies the dialog side of PrintAccount. Print failures are logged and reported in an OK
 * dialog, printer choice and confirmation go through popup dialogs, and the current user comes
 * from the LoginManager instance.
 */
package zennerex.gui.screens.ordering.saveaccount;

import java.util.List;

import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.sales.PrintAccount;
import ordermate.database.users.User;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.AbstractScrollPaneModel;

import zennerex.LoginManager;
import zennerex.ZenneRex;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.OnePressPopupWindow;

public class ZennerexPrintAccount extends PrintAccount {

    @Override
    public void handlePrinterError(final Exception printError, final String printObjectName) {
        ZenneRex.LOG.error("An error occurred trying to print " + printObjectName, printError);
        Dialogs.displayOkDialog("An error occurred and the docket could not be printed.", "Error printing");
    }

    @Override
    protected VirtualPrinter selectPrinter(final String title, final List<VirtualPrinter> availablePrinters) {
        // One button per available printer; the pressed button's attached data is cast back to the
        // VirtualPrinter it was built from.
        final List buttons = AbstractScrollPaneModel.constructButtons(availablePrinters);
        final OnePressPopupWindow printerDialog = new OnePressPopupWindow(title, buttons, 1, 3, false);

        final CustomButton selectedButton = (CustomButton) printerDialog.start();

        return (VirtualPrinter) selectedButton.getData();
    }

    @Override
    protected User getUser() {
        return LoginManager.getInstance().getUser();
    }

    @Override
    protected boolean confirm(final String title, final String text) {
        // Title and text reach the dialog in reverse order, text first.
        return Dialogs.displayChoiceDialog(text, title, true);
    }
}
