/*
 * Guides the operator through changing the clock time. The steps are a warning with proceed or
 * cancel, then a panel preset to the current hour and minute, then checks against today's date and
 * the configured change-of-day time, then a final confirmation. Only after all of these is an
 * UpdateTimeTask run on the server connection and a restart of this terminal queued. Declining any
 * of the three dialogs returns without sending anything, and an invalid time is only logged. The
 * class is a static utility with a private constructor.
 */
package zennerex.gui.screens.admin.adjusttime;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.UpdateTimeTask;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.SwingUtilities;

import ordermate.OrderMate;
import ordermate.database.misc.SystemProperty;
import ordermate.internationalization.Internationalization;

import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.task.RestartZennerexTask;

public class AdjustTime {

    private AdjustTime() {
        // no construction
    }

    public static void adjustTime() {
        String explainMsg = "<html><b>"
                + Internationalization.getLiteralFor("PLEASE_NOTE_THAT_IMPROPERLY_ADJUSTING_THE_TIME_CAN_RESULT_IN_ERRORS_IN_REPORTS_AND_TAKINGS")
                + "</b><br><br>"
                + Internationalization.getLiteralFor("ONCE_THE_TIME_HAS_BEEN_SET_ON_THE_SERVER_THIS_TERMINAL_WILL_RESTART")
                + "<br>"
                + Internationalization.getLiteralFor("OTHER_ZENNEREX_TERMINALS_MUST_BE_RESTARTED_TO_SYNCHRONIZE_WITH_THE_NEW_TIME")
                + "</html>";

        boolean doAdjustment = Dialogs.displayChoiceDialog(explainMsg,
                "<html><b>"
                + Internationalization.getLiteralFor("ARE_YOU_SURE_YOU_WISH_TO_PROCEED")
                + "</b><html>",
                Internationalization.getLiteralFor("PROCEED"),
                Internationalization.getLiteralFor("CANCEL"),
                true);

        if (!doAdjustment) {
            return;
        }

        AdjustTimePanel panel = new AdjustTimePanel();

        // The same Calendar object is kept, so the date, seconds and milliseconds captured here
        // carry over. After the dialog, only the hour and minute are replaced.
        Calendar currentTime = Calendar.getInstance();
        panel.setTime(currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE));

        if (Dialogs.displayDialog(panel, Internationalization.getLiteralFor("ADJUST_TIME"), true)) {
            currentTime.set(Calendar.HOUR_OF_DAY, panel.getHour());
            currentTime.set(Calendar.MINUTE, panel.getMinute());

            if (isTimeValid(currentTime)) {
                performAdjustment(currentTime);
            } else {
                OrderMate.LOG.warn("Did not allow time to be changed to:" +
                        currentTime.getTime() + " Now:" + new Date());
            }
        }
    }

    private static boolean isTimeValid(Calendar newTime) {
        Calendar rightNow = Calendar.getInstance();

        // newTime keeps the date captured before the dialogs opened, but rightNow is read fresh.
        // For example, if the panel opened at 23:58 and was confirmed at 00:01, the days of the
        // month differ and the change is refused.
        if (newTime.get(Calendar.DAY_OF_MONTH) != rightNow.get(Calendar.DAY_OF_MONTH)) {
            Dialogs.displayOkDialog("<html>"
                    + Internationalization.getLiteralFor("THE_DATE_HAS_ROLLED_TO_THE_NEXT_DAY_THE_TIME_WILL_NOT_BE_CHANGED")
                    + "<br><br>"
                    + Internationalization.getLiteralFor("PLEASE_TRY_AGAIN_IN_A_FEW_MINUTES")
                    + "</html>",
                    Internationalization.getLiteralFor("WILL_NOT_CHANGE_TIME"));
            return false;
        }

        // Check not changing the day!
        Calendar todayChangeOfDayTime = Calendar.getInstance();
        // Only the hour and minute of the stored change-day time are used. They are placed on
        // today's date, with seconds and milliseconds zeroed, to give today's boundary instant.
        Calendar changeOfDayTime = Calendar.getInstance();
        changeOfDayTime.setTime(SystemProperty.getInstance().getChangeDayTime());
        todayChangeOfDayTime.set(Calendar.HOUR_OF_DAY, changeOfDayTime.get(Calendar.HOUR_OF_DAY));
        todayChangeOfDayTime.set(Calendar.MINUTE, changeOfDayTime.get(Calendar.MINUTE));
        todayChangeOfDayTime.set(Calendar.SECOND, 0);
        todayChangeOfDayTime.set(Calendar.MILLISECOND, 0);

        Date changeOfDay = todayChangeOfDayTime.getTime();

        // With a 05:00 boundary, moving from 04:30 to 05:10 would cross into the next trading day
        // and is refused here. Moving from 09:00 to 04:50 falls behind the boundary and is refused
        // by the next branch. If now is exactly on the boundary, neither branch applies.
        if (rightNow.getTime().compareTo(changeOfDay) < 0 && newTime.getTime().compareTo(changeOfDay) >= 0) {
            // Disallow.
            Dialogs.displayOkDialog("<html>"
                    + Internationalization.getLiteralFor("THE_NEW_TIME_WILL_CHANGE_THE_TRADING_DAY")
                    + "<br><br>"
                    + Internationalization.getLiteralFor("PLEASE_TRY_AGAIN_NEXT_TRADING_DAY")
                    + "</html>",
                    Internationalization.getLiteralFor("WILL_NOT_CHANGE_TIME"));
            return false;
        } else if (rightNow.getTime().compareTo(changeOfDay) > 0 && newTime.getTime().compareTo(changeOfDay) <= 0) {
            Dialogs.displayOkDialog("<html>"
                    + Internationalization.getLiteralFor("THE_NEW_TIME_IS_BEFORE_THE_CHANGE_OF_TRADING_DAY")
                    + "<br><br>"
                    + Internationalization.getLiteralFor("THE_TIME_WILL_NOT_BE_CHANGED")
                    + "</html>",
                    Internationalization.getLiteralFor("WILL_NOT_CHANGE_TIME"));
            return false;
        }

        return true;
    }

    // assumes time is valid with isTimeValid :
    private static void performAdjustment(Calendar newTime) {
        // The new time is formatted with the default locale's time style, so the operator sees it
        // the way the platform normally shows times.
        String msg = "<html>"
                + Internationalization.getLiteralFor("YOU_ARE_ABOUT_TO_SET_THE_TIME_TO_COLON")
                + "<b>" + DateFormat.getTimeInstance().format(newTime.getTime()) + "</b></html>";
        if (Dialogs.displayChoiceDialog(msg,
                Internationalization.getLiteralFor("CONFIRM_CHANGE"), true)) {
            // Only the hour and minute are sent. The date and seconds are decided on the server's
            // side.
            PersistenceManager.getServerConnection().runSync(new UpdateTimeTask(
                    newTime.get(Calendar.HOUR_OF_DAY),
                    newTime.get(Calendar.MINUTE)));

            Dialogs.displayOkDialog("<html>"
                    + Internationalization.getLiteralFor("THE_TIME_CHANGE_REQUEST_HAS_BEEN_SENT_TO_THE_SERVER")
                    + "<br><br><b>"
                    + Internationalization.getLiteralFor("THIS_TERMINAL_WILL_NOW_RESTART")
                    + "</b><br>"
                    + Internationalization.getLiteralFor("PLEASE_RESTART_ANY_WAITERAMTE_TERMINALS_TO_SYNCHRONISE_THE_TIME")
                    + "</html>",
                    Internationalization.getLiteralFor("TIME_MAY_HAVE_CHANGED"));
            // The restart is queued on the Swing event thread, so it runs after the current event
            // handling returns.
            SwingUtilities.invokeLater(new RestartZennerexTask());
        }
    }
}
