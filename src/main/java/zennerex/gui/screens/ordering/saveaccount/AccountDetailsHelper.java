/*
 * Builds the timestamp and the HTML sentence that describe what an online account has asked for.
 * getRequestedDateTime merges the account's due date and due time into one instant and fills a
 * missing part from the current clock. getCustomerOrderDetails builds the sentence from that
 * instant: customer or account ID, the requested time or ASAP, and the order kind from
 * getAccountType. The class holds no state, and its private constructor leaves only the static
 * methods for use.
 */
package zennerex.gui.screens.ordering.saveaccount;

import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.HtmlBuilder;

import java.sql.Time;
import java.util.Date;

import ordermate.OrderMate;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;

public class AccountDetailsHelper {

    private AccountDetailsHelper() {}

    public static Date getRequestedDateTime(Account account) {
        Date requestedTime = account.getTimeDue();
        Date requestedDate = account.getDateDue();
        Date requestedDateTime;
        // With neither part set, the result is the current moment with its milliseconds cleared.
        if (requestedTime == null && requestedDate == null) {
            requestedDateTime = DateTimeUtils.clearMillis(new Date());
            requestedDate = requestedDateTime;
        } else {
            // Example: a due date of tomorrow with no due time gives tomorrow at the current clock
            // time, with milliseconds then dropped.
            if (requestedTime == null) {
                requestedTime = new Time(System.currentTimeMillis());
            }
            if (requestedDate == null) {
                requestedDate = new Date();
            }
            requestedDateTime = DateTimeUtils.combineDateAndTime(requestedDate, requestedTime);
            requestedDateTime = DateTimeUtils.clearMillis(requestedDateTime);
        }
        return requestedDateTime;
    }

    public static String getCustomerOrderDetails(Account account, Date requestedDateTime) {
        HtmlBuilder html = new HtmlBuilder();
        // Falls back to the account ID when there is no customer or the customer carries the
        // placeholder name.
        if (account.getCustomer() != null && !account.getCustomer().getName().equals("INVALID CUSTOMER")) {
            html.append(account.getCustomer().getName());
        } else {
            html.append("Account ").append(account.getID().toString());
        }
        html.append(" has requested ");
        // The choice rests on whether the account has a due time, not on requestedDateTime, so no
        // due time shows ASAP. A time today shows only the clock part; any other day shows the
        // full date and time.
        if (account.getTimeDue() != null) {
            if (!DateTimeUtils.dateIsToday(requestedDateTime)) {
                html.appendFont(DateTimeUtils.getDateTimeFormat().format(requestedDateTime), "RED", true, false, 4);
            } else {
                html.appendFont(DateTimeUtils.getSimpleTimeFormat().format(requestedDateTime), "RED", true, false, 4);
            }
        } else {
            html.appendFont("ASAP", "RED", true, false, 4);
        }
        html.append(" ");
        html.append(getAccountType(account));
        html.append(". Please confirm time.");
        return html.toString();
    }

    public static String getAccountType(Account account) {
        String accountType = "";
        if (AccountType.onlineDeliveryType.equals(account.getAccountType())) {
            accountType = "Delivery";
        } else if (AccountType.onlinePickupType.equals(account.getAccountType())) {
            accountType = "Pickup";
        } else {
            accountType = account.getAccountType().getLabel();
            OrderMate.LOG.warn("Error Incorrect account given");
        }
        return accountType;
    }
}
