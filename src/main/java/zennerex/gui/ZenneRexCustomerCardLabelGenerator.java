/*
 * Builds the label text for a customer card or an account: the customer's name, then a grey
 * bracket with the loyalty balance when enabled, the card number and how long ago the customer was
 * created. With no customer, only the plain card number is returned, with no HTML. The tenure unit
 * depends on the size of the gap: days under a week, weeks up to about a month, 30-day months
 * under a year, then years plus months. Each helper returns an empty string when its part does not
 * apply.
 */
package zennerex.gui;

import au.com.ordermate.util.MathsUtils;
import au.com.ordermate.util.Price;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;

public class ZenneRexCustomerCardLabelGenerator {

    public static String generateLabel(Customer customer, String cardId) {
        StringBuilder builder = new StringBuilder();

        if (customer != null) {
            builder.append("<html>");

            String custName = customer.getName();
            // An empty name is replaced by a placeholder so the bracket has something in front of
            // it.
            if (custName.isEmpty()) {
                builder.append("Unnamed Customer");
            } else {
                builder.append(customer.getName());
            }
            builder.append("<font color=\"#A4A4A4\">");
            builder.append(" (");

            builder.append(generateLoyaltyIfEnabled(customer));
            // The first character of the card id is dropped, so "A1234" shows as "Card No. 1234",
            // and a one-character id shows no card number.
            if (cardId != null && cardId.length() > 1) {
                builder.append("Card No. ").append(cardId.substring(1));
                builder.append(", ");
            }
            builder.append(generateTenure(customer));
            builder.append(")</font></html>");
        } else {
            // Without a customer the result is plain text, and it is empty when the card id is
            // null or shorter than two characters.
            if (cardId != null && cardId.length() > 1)
                builder.append("Card No. ").append(cardId.substring(1));
        }

        return builder.toString();
    }

    public static String generateLabel(Account account) {
        return generateLabel(account.getCustomer(), account.getCardId());
    }

    private static String generateLoyaltyIfEnabled(Customer customer) {
        StringBuilder sb = new StringBuilder();
        // Loyalty needs the system switch, a customer category and loyalty enabled on that
        // category; a null category skips it.
        if (SystemProperty.getInstance().isLoyaltyEnabled() && customer.getCategory() != null && customer.getCategory().isLoyaltyPointsEnabled()) {
            if (SystemProperty.getInstance().isDollarsTypeEnabled()) {
                // In dollars mode the points count as cents, so 250 points is passed as a Price of
                // 2.5 and followed by " points, ".
                sb.append(new Price((customer.getLoyaltyPoints() / 100.0), 0.01));
            } else {
                sb.append(customer.getLoyaltyPoints());
            }

            // The singular is used only for a count of exactly 1, in dollars mode too.
            if (customer.getLoyaltyPoints() == 1) {
                sb.append(" point, ");
            } else {
                sb.append(" points, ");
            }
        }

        return sb.toString();
    }

    private static String generateTenure(Customer customer) {
        StringBuilder builder = new StringBuilder();
        Date currentDate = new Date(System.currentTimeMillis());
        Date creationDate = customer.getCreationTime();
        Calendar customerCreationCal = Calendar.getInstance();
        customerCreationCal.setTime(creationDate);
        // A creation time in the future yields an empty tenure.
        if (creationDate.compareTo(currentDate) <= 0) {
            long currentDateInMS = currentDate.getTime();
            long customerCreationDateInMS = creationDate.getTime();

            // Both times become whole days since the epoch by truncating division, so day
            // boundaries fall at UTC midnight: a gap from 23:00 to 01:00 UTC counts as 1 day.
            long currentDateInDays = getDaysFromMilliseconds(currentDateInMS);
            long customerCreationDateInDays = getDaysFromMilliseconds(customerCreationDateInMS);

            long dayDiff = (currentDateInDays - customerCreationDateInDays);

            // Cases are checked in order. 10 days gives weeks, and a 30-day gap gives "4 weeks"
            // unless the creation month is in the list, in which case it goes on to "1 month". 45
            // days gives months and 500 days gives years.
            if (dayDiff < 7) {
                builder.append(doDays(dayDiff));
            } else if ((dayDiff >= 28 && dayDiff <= 30) && (!getMonthsWithLessThanThirtyDays().contains(customerCreationCal.get(Calendar.MONTH)))) {
                builder.append(doWeeks(dayDiff));
            } else if (dayDiff <= 29) {
                builder.append(doWeeks(dayDiff));
            } else if (dayDiff <= 364) {
                builder.append(doMonths(dayDiff));
            } else if (dayDiff >= 365) {
                builder.append(doYearsAndMonths(dayDiff));
            }
        }

        return builder.toString();
    }

    private static String doDays(long dayDiff) {
        StringBuilder sb = new StringBuilder();
        // 0 gives "0 days", 1 gives "1 day" and 3 gives "3 days".
        sb.append((dayDiff) + " day");
        if ((dayDiff > 1) || (dayDiff == 0)) {
            sb.append("s");
        }
        return sb.toString();
    }

    private static String doWeeks(long dayDiff) {
        StringBuilder sb = new StringBuilder();
        // The long division runs before the conversion to double, so the week count is already
        // whole: 13 days gives "1 week" and 14 gives "2 weeks".
        double noOfWeeks = (dayDiff / 7);
        Math.floor(noOfWeeks);
        MathsUtils.roundDoubleToDecPlaces(noOfWeeks, 0);
        if (noOfWeeks % 1 == 0) {
            sb.append(((int) noOfWeeks) + " week");
        } else {
            sb.append(noOfWeeks + " week");
        }

        if (noOfWeeks >= (double) 2) {
            sb.append("s");
        }
        return sb.toString();
    }

    private static String doMonths(long dayDiff) {
        StringBuilder sb = new StringBuilder();
        // Whole 30-day months, so 45 days gives "1 month" and 90 days gives "3 months".
        double noOfMonths = getNumberOfMonthsFromDays(dayDiff);
        MathsUtils.roundDoubleToDecPlaces(noOfMonths, 0);
        if (noOfMonths % 1 == 0) {
            sb.append(((int) noOfMonths) + " month");
        } else {
            sb.append(noOfMonths + " month");
        }
        if (noOfMonths >= (double) 2) {
            sb.append("s");
        }
        return sb.toString();
    }

    private static String doYearsAndMonths(long dayDiff) {
        StringBuilder sb = new StringBuilder();
        // E.g. 500 days gives 1 year. The remainder is 135 days, which is 4 months, so
        // the label is "1 yr 4 mths". A remainder of 12 months rolls over to the next year.
        double yearsInDec = (dayDiff / 365);
        double months = getNumberOfMonthsFromDays(dayDiff % 365);
        // A remainder of 360 to 364 days floors to 12 months: 725 days is 1 year plus 360 days,
        // which rolls over to "2 yrs".
        if (months >= 12) {
            yearsInDec += 1;
            months = 0;
        }
        Math.floor(yearsInDec);
        Math.floor(months);

        MathsUtils.roundDoubleToDecPlaces(yearsInDec, 0);
        MathsUtils.roundDoubleToDecPlaces(months, 0);

        sb.append(((int) yearsInDec) + " yr");
        if (yearsInDec >= (double) 2) {
            sb.append("s");
        }
        // Zero months are left out, so 365 days gives just "1 yr".
        if (months != 0) {

            sb.append(" " + ((int) months) + " mth");
            if (months >= (double) 2) {
                sb.append("s");
            }
        }
        return sb.toString();
    }

    private static double getNumberOfMonthsFromDays(long days) {
        double averageMonth = 30.0;
        // Every month is counted as 30 days, whatever the calendar.
        double monthOfYear = (days / averageMonth);
        monthOfYear = Math.floor(monthOfYear);
        return monthOfYear;
    }

    private static int getDaysFromMilliseconds(long millis) {
        // Truncates to whole days and narrows to int.
        int days = ((int) ((((millis / 1000) / 60) / 60) / 24));
        return days;
    }

    private static List<Integer> getMonthsWithLessThanThirtyDays() {
        // Calendar.MONTH is zero-based, so 1, 3, 5, 8 and 10 are February, April, June, September
        // and November.
        int monthIDs[] = { 01, 03, 05, 8, 10 };
        List<Integer> months = new ArrayList<Integer>();
        for (int i = 0; i < monthIDs.length; i++) {
            months.add(monthIDs[i]);
        }
        return months;
    }
}
