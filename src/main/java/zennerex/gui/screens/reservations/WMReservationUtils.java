/*
 * Decides whether a table may be opened and with what duration, and returns an int code. -1 means
 * do not open, 0 means no duration was chosen, and other values come from
 * ReservationDurationSelector. determineDuration may first show a warning dialog, as set by the
 * reservation-warn system property. It then checks whether the table is selectable and reads the
 * two-way integration level. Under Explicit it offers duration options bounded by the table's next
 * reservation.
 */
package zennerex.gui.screens.reservations;

import au.com.ordermate.util.HtmlUtils;

import java.util.Date;
import java.util.List;

import ordermate.database.integration.RDConfiguration;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.enums.ReservationWarnType;
import ordermate.database.sales.reservation.Reservation;
import ordermate.database.sales.reservation.ReservationsHelper;
import ordermate.database.tables.LogicalTable;
import ordermate.gui.reservation.ReservationUtils;
import ordermate.integration.ReservationIntegrationUtils;
import ordermate.integration.reservations.ReservationIntegrator;

import zennerex.gui.ZennerexGuiHandler;
import zennerex.guikit.dialogs.Dialogs;

public class WMReservationUtils {

    /**
     * Slot length used for duration options unless RDConfiguration is configured, in which case
     * the slot interval comes from the RD context.
     */
    private static final int DEFAULT_DURATION = 15;

    /**
     * Codes returned by determineDuration alongside whatever ReservationDurationSelector.select
     * returns: UNSELECTABLE is 0, NOT_SELECTED is -1.
     */
    public enum DurationSelectionStatus {
        UNSELECTABLE(0),
        NOT_SELECTED(-1);

        final int statusCode;

        DurationSelectionStatus(int status){
            statusCode = status;
        }

        public int getStatusCode(){ return statusCode; }
    }

    /**
     * Used for the selectability check, for finding the next reservation on a table, and for the
     * RD context.
     */
    private final ReservationUtils utils = new ReservationUtils(new ZennerexGuiHandler());

    /**
     * If the user declines the warning, -1 is returned at once; otherwise the warning result is only
     * a starting value. A selectable table under Explicit replaces it
     * with the selector or -1, Implied replaces it with 0, and a non-selectable table always gives
     * -1. Under any other level, the warning result is returned as is.
     */
    public int determineDuration(LogicalTable table){

        // When no warning is shown, this 0 is the starting value that the level checks below may
        // replace.
        int durationSelectionStatus = DurationSelectionStatus.UNSELECTABLE.getStatusCode();

        if(determinShowWarning()){
            durationSelectionStatus = showWarningPopupWindow();
            // Declining the warning skips all table and integration checks.
            if(durationSelectionStatus == DurationSelectionStatus.NOT_SELECTED.getStatusCode()){
                return durationSelectionStatus;
            }
        }

        if(utils.isTableSelectable(table)){
            ReservationIntegrator.ReservationTwoWay level = ReservationIntegrationUtils.getTwoWayIntegration();

            if(ReservationIntegrator.ReservationTwoWay.Explicit.equals(level)){
                Reservation nextReservation = utils.getNextReservation(table);
                // Stays empty when the table has no next reservation, so the dialogs below then
                // show no booking message.
                String nextReservationMsg = "";
                if(nextReservation != null){
                    nextReservationMsg = HtmlUtils.html("The next booking on Table " + HtmlUtils.boldColor(nextReservation.getTables(),"green") + " is at "+ HtmlUtils.boldColor(nextReservation.getTimeString(),"green"));
                }

                int duration = DEFAULT_DURATION;
                if(RDConfiguration.checkConfigured()){
                    // The interval is looked up for the current date and time.
                    duration = utils.getRDContext().getTimeSlotInterval(new Date());
                }

                List<Integer> durationOptions = ReservationsHelper.getDurationTimeOptions(nextReservation, duration);

                // No option fits before the next booking, so the user is told the table is
                // reserved and -1 is returned.
                if(durationOptions.isEmpty()){
                    Dialogs.displayOkDialog(nextReservationMsg,"Cannot Open Table - Reserved");
                    durationSelectionStatus = DurationSelectionStatus.NOT_SELECTED.getStatusCode();
                }
                else {
                    ReservationDurationSelector durationSelector = new ReservationDurationSelector();
                    // The selector's result is returned unchanged.
                    durationSelectionStatus = durationSelector.select(durationOptions, nextReservationMsg);
                }
            }
            else if(ReservationIntegrator.ReservationTwoWay.Implied.equals(level)){
                durationSelectionStatus = DurationSelectionStatus.UNSELECTABLE.getStatusCode();
            }

        }
        else {
            //table cannot be selected
            durationSelectionStatus = DurationSelectionStatus.NOT_SELECTED.getStatusCode();
        }

        return durationSelectionStatus;
    }

    private int showWarningPopupWindow(){

        // Continuing gives 0 and declining gives -1, which determineDuration treats as an
        // immediate refusal.
        if(Dialogs.displayChoiceDialog("<html><b>Warning:</b> Tables opened in ZenneRex will <b>not</b> be linked with your reservations system.<br><br> It is recommended you use the reservations system to open the table first.</html>", "Continue anyway?", true)){
            return DurationSelectionStatus.UNSELECTABLE.getStatusCode();
        }
        else {
            return DurationSelectionStatus.NOT_SELECTED.getStatusCode();
        }

    }

    /**
     * ALWAYS_ASK gives true and NEVER_ASK gives false. ASK_IF_INTEGRATED gives true only when
     * cloud reservations are configured. Any other value, including null, gives false, because
     * each constant is on the left of equals.
     */
    private boolean determinShowWarning(){
        if(ReservationWarnType.ALWAYS_ASK.equals(SystemProperty.getInstance().getReservationWarn())){
            return true;
        }
        else if(ReservationWarnType.NEVER_ASK.equals(SystemProperty.getInstance().getReservationWarn())){
            return false;
        }
        else if(ReservationWarnType.ASK_IF_INTEGRATED.equals(SystemProperty.getInstance().getReservationWarn()) && ReservationIntegrationUtils.isCloudReservationsConfigured()){
            return true;
        }
        return false;
    }

}
