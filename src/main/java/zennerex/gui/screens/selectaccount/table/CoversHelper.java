/*
 * Asks the user for the number of covers, and for seats too when the system property keeps covers
 * and seats separate, then checks the answers and stores them in the covers and seats fields. A
 * caller first runs promptForCovers or promptForCoversOnly, then reads getCovers and getSeats or
 * applies them with updateAccount; covers of -1 means the dialog was cancelled or the input was
 * rejected. Input parsing is turned off while a dialog is open and turned back on afterwards. The
 * static helpers choose between the seat and cover wording under the same property.
 */
package zennerex.gui.screens.selectaccount.table;

import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.TableAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.internationalization.Internationalization;

import zennerex.ZenneRexInputAdapter;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.DoubleKeypadDialog;

/**
 * This class is responsible for prompting the user for the
 * number of covers per table.
 *
 */
public class CoversHelper
{
    private static final String PLEASE_ENTER_SEATS_COVERS = Internationalization.getLiteralFor("PLEASE_ENTER_COVERS_AND_SEATS");
    private static final String INVALID_INPUT_MSG = Internationalization.getLiteralFor("CANNOT_BE_MORE_COVERS_THAN_SEATS");
    /**
     * Appended to the over-seats confirmation so the user also sees the limit of 100 applied in
     * validateUserInput.
     */
    private static final String MAX_COVER_WARNING = "<br>A max of 100 " + Internationalization.getLiteralFor("COVERS").toLowerCase() + " allowed per table.";

    /**
     * The seats-and-covers dialog is built once and reused, so the defaults given on later calls
     * do not reach it.
     */
    private DoubleKeypadDialog dialog;

    private int covers;
    private int seats;

    public int getCovers(){
        return covers;
    }

    /**
     * @return the seats
     */
    public int getSeats()
    {
        return seats;
    }

    public void promptForCovers(int numCovers, LogicalTable theTable){
        // Passes -1 for seats, which doSeatsAndCovers turns into Integer.MIN_VALUE as the seats
        // default.
        promptForCovers(numCovers, -1, theTable);
    }
    public void promptForCovers(int numCovers, int numSeats, LogicalTable theTable) {
        ZenneRexInputAdapter.getInstance().enableInputParsing(false);
        doPromptForCovers(numCovers, numSeats);
        // Even a default taken from the system property goes through this check, so it can still
        // trigger the over-seats question.
        boolean valid = validateUserInput(theTable);

        if (!valid) {
             covers = -1;
        }

        ZenneRexInputAdapter.getInstance().enableInputParsing(true);
        
    }

    /**
     * Always uses the single-number dialog, even when covers and seats are separated; the result
     * is capped at 100 before the check, so an entry of 150 becomes 100.
     */
    public int promptForCoversOnly(int numCovers, LogicalTable theTable) {
        ZenneRexInputAdapter.getInstance().enableInputParsing(false);

        covers = Dialogs.getInteger(Internationalization.getLiteralFor("NUMBER_OF_COVERS")+": ",numCovers);
        if (covers > 100) {
            covers = 100;
        }
        boolean valid = validateUserInput(theTable);

        if (!valid) {
             covers = -1;
        }

        ZenneRexInputAdapter.getInstance().enableInputParsing(true);

        return covers;
    }

    /**
     * Seats are written only in separated mode; otherwise only the covers are set as the number of
     * patrons.
     */
    public void updateAccount(TableAccount account) {
        account.setNumPatrons(covers);
        if(SystemProperty.getInstance().isCoversAndSeatsSeparated()) {
            account.setSeats(seats);
        }
    }

    private void doPromptForCovers(int numCovers, int numSeats) {
        int defaultCovers = numCovers;
        // With a current value of 0 and a positive system default, the default is taken without
        // any dialog, for example 2 covers.
        if (numCovers == 0 && SystemProperty.getInstance().getDefaultPatronsPerTable() > 0) {
            covers = SystemProperty.getInstance().getDefaultPatronsPerTable();
        } else {
            // A current value that is not positive is passed to the dialog as Integer.MIN_VALUE.
            defaultCovers = defaultCovers > 0 ? defaultCovers : Integer.MIN_VALUE;
            if(SystemProperty.getInstance().isCoversAndSeatsSeparated()) {
                doSeatsAndCovers(defaultCovers, numSeats);
            } else {
                covers = Dialogs.getInteger(Internationalization.getLiteralFor("NUMBER_OF_COVERS")+": ",defaultCovers);
            }
        }
    }

    private boolean validateUserInput(LogicalTable theTable) {

        // In separated mode the only check is that covers is positive, since the dialog has
        // already checked covers against seats.
        if(SystemProperty.getInstance().isCoversAndSeatsSeparated()) {
            return covers > 0;
        }

        // With no table the seat count becomes Integer.MAX_VALUE, so the over-seats question is
        // never asked.
        int numberOfAvailableSeats = theTable != null ? theTable.getNumberOfSeats() : Integer.MAX_VALUE;

        boolean hasValidNumber = false;
        if (covers > 100) {
            covers = 100;
        }
        if (covers != Integer.MIN_VALUE && covers > 0) {
            boolean usesSeatNumbers = numberOfAvailableSeats > 0;
            // A seat count of 0 or less turns the seat check off. Otherwise more covers than seats
            // asks for confirmation, for example 6 covers at a 4-seat table, and the answer
            // decides validity.
            if (usesSeatNumbers && covers > numberOfAvailableSeats) {
                hasValidNumber = Dialogs.displayChoiceDialog(
                        "<html>The recommended number of "
                        + Internationalization.getLiteralFor("COVERS").toLowerCase()
                        + " for this table is "
                        + numberOfAvailableSeats
                        + ".<br><br>Are you sure you want to proceed with "
                        + covers
                        + " "
                        + Internationalization.getLiteralFor("COVERS").toLowerCase()
                        + "?" + MAX_COVER_WARNING + "</html>", "Continue?", false);
            } else {
                hasValidNumber = true;
            }
        }
        return hasValidNumber;
    }

    /**
     * A cancelled dialog sets covers to -1. Covers above seats show a message and open the dialog
     * again, until the input passes or the user cancels.
     */
    private void doSeatsAndCovers(int defaultCovers, int defaultSeats) {
        if(dialog == null) {
            dialog = new DoubleKeypadDialog(Internationalization.getLiteralFor("NUMBER_OF_COVERS")+": ",Internationalization.getLiteralFor("NUMBER_OF_SEATS")+": ", defaultCovers > 0 ? defaultCovers : Integer.MIN_VALUE, defaultSeats > 0 ? defaultSeats : Integer.MIN_VALUE);
        }
        dialog.resetFirstPressFlag();
        boolean result = Dialogs.displayDialog(dialog, PLEASE_ENTER_SEATS_COVERS, true);
        if(!result) {
            covers = -1;
            return;
        }
        if(!validateSeatsAndCovers()) {
            doSeatsAndCovers(dialog.getLeftKeypadValue(), dialog.getRightKeypadValue());
            return;
        }
        covers = dialog.getLeftKeypadValue();
        seats = dialog.getRightKeypadValue();
    }

    private boolean validateSeatsAndCovers(){
        // The left keypad holds covers and the right one seats, so 5 covers with 4 seats is
        // rejected.
        if(dialog.getLeftKeypadValue() > dialog.getRightKeypadValue()) {
            Dialogs.displayOkDialog(INVALID_INPUT_MSG, "More covers than seats!");
            return false;
        }
        return true;
    }

    public static int getValueForSeats(ItemGroup account) {
        // Returns the seat count of a table account in separated mode, and the number of patrons
        // in any other case.
        return account instanceof  TableAccount && SystemProperty.getInstance().isCoversAndSeatsSeparated() ? ((TableAccount)account).getSeats() : account.getNumPatrons();
    }

    /**
     * Replaces one word with the other in lower-case, upper-case and literal form; with literals
     * Cover and Seat in separated mode, covers becomes seats.
     */
    public static String amendLiteral(String toAmend){
        String seat = Internationalization.getLiteralFor("SEAT");
        String cover = Internationalization.getLiteralFor("COVER");
        String toReturn = toAmend;
        if(SystemProperty.getInstance().isCoversAndSeatsSeparated()) {
            toReturn = toReturn.replace(cover.toLowerCase(), seat.toLowerCase());
            toReturn = toReturn.replace(cover.toUpperCase(), seat.toUpperCase());
            toReturn = toReturn.replace(cover, seat);
        } else {
            toReturn = toReturn.replace(seat.toLowerCase(), cover.toLowerCase());
            toReturn = toReturn.replace(seat.toUpperCase(), cover.toUpperCase());
            toReturn = toReturn.replace(seat, cover);
        }
        return toReturn;
    }

    public static String getCorrectCoverLiteral(){
        return SystemProperty.getInstance().isCoversAndSeatsSeparated() ? Internationalization.getLiteralFor("SEAT") : Internationalization.getLiteralFor("COVER");
    }
}
