/*
 * Builds a read-only HTML page of one reservation booking and shows it in a dialog. The
 * constructor turns each booking field into a bold label, a fixed run of non-breaking spaces and
 * the escaped value, with a blank row between fields. It loads that list into one report panel.
 * displayDialog then shows that panel. The panel is filled only once, at construction, so the view
 * keeps the booking's values from the moment it was built.
 */
package zennerex.gui.screens.reservations.resdiary;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import ordermate.gui.scroll.HtmlReportPanel;
import ordermate.integration.restaurantdiary.RDBookingSummary;

import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.HtmlText;

public class RDBookingView {

    /**
     * Built when the object is created, with a green heading that repeats TITLE. The same instance
     * is filled by the constructor and shown by displayDialog.
     */
    private HtmlReportPanel text = new HtmlReportPanel("<FONT COLOR='GREEN'>Restaurant Diary Booking Information</FONT>");
    /**
     * Sets how many &nbsp; entities getLabel puts after each label name.
     */
    final static int LABEL_INDENT = 5;

    public static final String TITLE = "Restaurant Diary Booking Information";

    public RDBookingView(RDBookingSummary booking) {
        // Values are appended as HTML-escaped text from the booking, so a null value shows as the
        // text "null".
        List<String> lines = new ArrayList<String>();

        // The 14 fields each get a blank entry before them and a final blank after the last one,
        // so the list holds 29 entries.
        lines.add("");
        // Only the value is escaped. The label markup from getLabel goes in as literal HTML, so a
        // label name must not contain markup characters.
        lines.add(getLabel("Booking Reference") + HtmlText.escape(booking.getBookingRef()));
        lines.add("");
        lines.add(getLabel("Table") + HtmlText.escape(booking.getTables()));
        lines.add("");
        lines.add(getLabel("Email") + HtmlText.escape(booking.getEmail()));
        lines.add("");
        lines.add(getLabel("Phone") + HtmlText.escape(booking.getPhone()));
        lines.add("");
        lines.add(getLabel("Arrival Time") + HtmlText.escape(booking.getArrivalTime()));
        lines.add("");
        lines.add(getLabel("Leave Time") + HtmlText.escape(booking.getLeaveTime()));
        lines.add("");
        lines.add(getLabel("Channel") + HtmlText.escape(booking.getChannel()));
        lines.add("");
        lines.add(getLabel("Menu") + HtmlText.escape(booking.getMenu()));
        lines.add("");
        lines.add(getLabel("Payments") + HtmlText.escape(booking.getPayments()));
        lines.add("");
        lines.add(getLabel("Promotions") + HtmlText.escape(booking.getPromotions()));
        lines.add("");
        lines.add(getLabel("Booking Extras") + HtmlText.escape(booking.getBookingExtras()));
        lines.add("");
        lines.add(getLabel("Booking Comments") + HtmlText.escape(booking.getBookingComments()));
        lines.add("");
        lines.add(getLabel("Special Requests") + HtmlText.escape(booking.getSpecialRequests()));
        lines.add("");
        lines.add(getLabel("Customer Comments") + HtmlText.escape(booking.getCustomerComments()));
        lines.add("");

        // A fixed preferred size of 1000 by 600, whatever the number of lines.
        text.setPreferredSize(new Dimension(1000, 600));
        text.setListData(lines);
    }

    /**
     * With LABEL_INDENT at 5, "Phone" becomes "<b>Phone</b>" followed by five &nbsp; entities.
     * Non-breaking spaces are used because HTML collapses a run of plain spaces into one.
     */
    private String getLabel(String name) {
        StringBuilder sb = new StringBuilder("<b>");
        sb.append(name).append("</b>").append(getHTMLSpaces(LABEL_INDENT));
        return sb.toString();
    }

    private String getHTMLSpaces(int number) {
        StringBuilder sb = new StringBuilder();
        appendHTMLSpaces(sb, number);
        return sb.toString();
    }

    /**
     * Returns the builder it was given so the call can be chained. A number of zero or less
     * appends nothing.
     */
    private StringBuilder appendHTMLSpaces(StringBuilder sb, int number) {
        for (int i = 0; i < number; i++) {
            sb.append("&nbsp;");
        }
        return sb;
    }

    public void displayDialog() {
        // Shows the panel built in the constructor, so repeated calls show the same content
        // without rebuilding it.
        Dialogs.displayDialog(this.text, TITLE, false);
    }


}
