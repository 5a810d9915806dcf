/*
 * Builds the accounts takings report from a RestaurantTakingsSummary. After the shift header and
 * an open-accounts warning, it prints one block for each account type, then open, closed and grand
 * totals, tax components and taxed sales. It ends with category and discount breakdowns by
 * location, covers and a warning about accounts from earlier shifts. The SystemProperty
 * takings-ex-discounts flag decides, in several sections, whether ex-discount figures are printed
 * beside the inc-discount ones. performReport clears the line list first, so calling it again
 * rebuilds the report instead of appending to it.
 */
package zennerex.gui.screens.admin.reports.impl;

import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.Price;

import java.text.SimpleDateFormat;

import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.reports.RestaurantTakingsSummary;
import ordermate.database.finance.tax.TaxCode;
import ordermate.database.misc.BusinessInfo;
import ordermate.database.misc.SystemProperty;
import ordermate.database.reports.tax.TaxCodeReportItem;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.PhoneAccount;
import ordermate.database.sales.RefundAccount;
import ordermate.internationalization.Internationalization;

public class AccountsZennerexReport extends AbstractZennerexReport
{
    /**
     * Source of every figure in the report; it is set once in the constructor and only read
     * afterwards.
     */
    private RestaurantTakingsSummary summary;

    public AccountsZennerexReport(RestaurantTakingsSummary summary)
    {
        this.summary = summary;
    }

    @Override
    public void performReport()
    {
        clear();
        add(BusinessInfo.getInstance().getName());
        add("");
        add("Shift: "
            + new SimpleDateFormat("E MMM d, yyyy").format(summary.getShift()
                                                                  .getTradingDay()
                                                                  .getDate()));
        add(
            "Trading day commenced : " +
            DateTimeUtils.getSimpleTimeFormat()
                         .format(summary.getShift().getTradingDay().getTime()));
        add("");

        // The warning block appears only while at least one account is still open.
        if (summary.getNumAccountsTotal(true) > 0) {
            add("***************************");
            add("There are " + summary.getNumAccountsTotal(true)
                + " opened account(s).");
            add("You should ensure that all accounts are closed");
            add("before change of day.");
            add("***************************");
            add("");
        }

        AccountType[] accountTypes = AccountType.getTypes();

        // The loop follows the order returned by AccountType.getTypes(), and that order becomes
        // the order of the blocks in the report.
        for (AccountType accountType : accountTypes) {
            AccountType currentType = accountType;

            // Refund accounts are not listed in this report
            if (currentType.equals(RefundAccount.TYPE)) {
                continue;
            }

            appendAccountInfo(accountType, accountType.getLabel(), summary);

            // The delivery fees row is printed right after the delivery type's own block and
            // nowhere else.
            if (currentType.equals(PhoneAccount.DELIVERY_TYPE)) {
                add(columns("    Delivery fees", summary.getDeliveryFees(),
                            PRINT_WIDTH));
            }
        }

        add("");

        int numOpen = summary.getNumAccountsTotal(true);
        int numClosed = summary.getNumAccountsTotal(false);
        // Open and closed counts are summed for the grand total lines, e.g. 3 open + 7 closed
        // gives "10 acc".
        int totalNum = numOpen + numClosed;

        // Inc discounts
        Price totalOpen = summary.getAccountsTotal(true);
        Price totalClosed = summary.getAccountsTotal(false);

        // Get these again ex-discounts
        Price totalOpenExDisc = summary.getAccounts(null, true, false);
        Price totalClosedExDisc = summary.getAccounts(null, false, false);

        // The inc-discount grand total is read straight from the summary, while the ex-discount
        // grand total below is built by adding the open and closed ex-discount figures.
        Price totalTakings = summary.getAccountsTotal();
        // Ex discounts
        Price totalTakingsExDisc = totalOpenExDisc.add(totalClosedExDisc);

        // With the flag set, each group prints an ex-discount and an inc-discount line, with the
        // count on its own heading line. Otherwise each group takes a single line ending in its
        // count, followed by a blank line.
        if (SystemProperty.getInstance().isTakingsExDiscounts()) {
            // Ex discounts
            add(numOpen + " open accounts");
            add("  Total Ex Discounts:  " + totalOpenExDisc);
            // Inc discounts
            add("  Total Inc Discounts: " + totalOpen);

            add(numClosed + " closed accounts");
            add("  Total Ex Discounts:  " + totalClosedExDisc);
            add("  Total Inc Discounts: " + totalClosed);

        } else {
            add("Total (open):   " + totalOpen + ", " + numOpen + " acc");
            add("Total (closed): " + totalClosed + ", " + numClosed + " acc");
            add("");
        }

        // Tax components whose amount is zero are left out.
        for (TaxCodeReportItem reportItem : summary.getTaxPaidTotals()) {
            if (!reportItem.getAmount().isZero()) {
                add(reportItem.getTaxCode().getCode() + " Component:         "
                    + reportItem.getAmount());
            }
        }
        // The same flag chooses the grand total layout. Only the inc-discount line, or the single
        // line in the other branch, carries the total account count.
        if (SystemProperty.getInstance().isTakingsExDiscounts()) {
            add("Total Ex Discounts (Inc " +
                Internationalization.getLiteralFor("TAX") + "): " +
                totalTakingsExDisc);
            add("Total Inc Discounts (Inc " +
                Internationalization.getLiteralFor("TAX") + ")" + ":" +
                totalTakings + ", " + totalNum + " acc");

        } else {
            add("Total (Inc " + Internationalization.getLiteralFor("TAX") +
                "):       " + totalTakings + ", " + totalNum + " acc");
        }

        // Fixed section order after the grand totals: taxed sales, ex-tax total, ex-discount
        // category breakdown (flag only), category breakdown, discounts by location, covers, and
        // the warning about earlier-shift accounts.
        doTax();
        add("Total Ex " + Internationalization.getLiteralFor("TAX") + ":          "
            + summary.getAccountsTotalExTax());
        doCategoryLocationEx();
        doCategoryLocation();
        doDiscountBreakdownByLocation();
        doDollarsPerHead();
        doStaleAccounts();
    }

    private void doTax()
    {
        // Sales Subject to Tax
        for (TaxCodeReportItem reportItem : summary.getTaxSalesTotals()) {
            // The tax-free code gets its own wording; every other code is printed as "Sales
            // subject to" plus the code.
            if (reportItem.getTaxCode().equals(TaxCode.getFreeCode())) {
                add(Internationalization.getLiteralFor("TAX") + " Free sales:        " +
                    reportItem.getAmount());

            } else {
                add("Sales subject to " + reportItem.getTaxCode().getCode() + ":  " +
                    reportItem.getAmount());
            }
        }
    }

    private void doCategoryLocationEx()
    {
        // When the flag is off, this whole section, blank line included, is skipped.
        if (SystemProperty.getInstance().isTakingsExDiscounts()) {
            Price total;
            add("");
            add("Sales Category Breakdown Ex Discounts");

            for (RestaurantTakingsSummary.LocationSales locationSales : summary.getLocationSales()) {
                add(locationSales.getLocationName() + " - " +
                    locationSales.getTotalSalesExDiscounts());

                for (String category : locationSales.getCategories()) {
                    total = locationSales.getSalesForCategoryExDiscounts(
                        category);
                    add("    " + category + " - " + total);
                }
            }
        }
    }

    private void doCategoryLocation()
    {
        add("");

        // The heading names inc-discounts only when the ex-discount breakdown was printed just
        // above it, so the two sections can be told apart.
        if (SystemProperty.getInstance().isTakingsExDiscounts()) {
            add("Sales Category Breakdown Inc Discounts");

        } else {
            add("Sales Category Breakdown");
        }

        // Get multiple locations
        for (RestaurantTakingsSummary.LocationSales locationSales : summary.getLocationSales()) {
            add(locationSales.getLocationName() + " - " +
                locationSales.getTotalSales());

            // Fill in categories
            for (String category : locationSales.getCategories()) {
                // Each category line is indented four spaces under its location total.
                StringBuilder SB = new StringBuilder("    ").append(category)
                    .append(" - ")
                    .append(locationSales.getSalesForCategory(category));
                add(SB.toString());
            }
        }

        add("");
    }

    private void doDollarsPerHead()
    {
        add("");
        add(Internationalization.getLiteralFor("NUMBER_OF_COVERS") + ": " +
            summary.getNumPatrons());
        add("Dollars per head: " + summary.getDollarsPerHead());
    }

    private void doStaleAccounts()
    {
        // Prints only when the count is positive. The plural "s" is added only for more than one
        // account, e.g. 1 gives "account" and 2 gives "accounts".
        if (summary.getNumOfAccountsWithSalesOnOtherShifts() > 0) {
            add("");
            add("**********************************");
            String line = "There were sales made to " +
                summary.getNumOfAccountsWithSalesOnOtherShifts() + " account";

            if (summary.getNumOfAccountsWithSalesOnOtherShifts() > 1) {
                line += "s";
            }

            add(line);
            add("created in previous finance shifts.");
            add("Account totals, category sales and ");
            add("takings may not balance due to this.");
            add("**********************************");
        }
    }

    /**
     * Prints the type's label and then three rows right-aligned at PRINT_WIDTH through columns():
     * open count and total, closed count and total, then cover count and dollars per head. The
     * summary parameter hides the field, but performReport passes the field itself.
     */
    private void appendAccountInfo(AccountType type, String name,
                                   RestaurantTakingsSummary summary)
    {
        add(name);

        int numOpen = summary.getNumAccounts(type, true);
        Price totalOpen = summary.getAccounts(type, true);
        add(columns("    " + numOpen + " Open Account(s) @", totalOpen,
                    PRINT_WIDTH));

        int numClosed = summary.getNumAccounts(type, false);
        Price totalClosed = summary.getAccounts(type, false);
        add(columns("    " + numClosed + " Closed Account(s) @", totalClosed,
                    PRINT_WIDTH));

        int numPatrons = summary.getNumPatronsForAccount(type, false);
        Price dollarsPerHead = summary.getDollarsPerHeadForAccount(type, false);
        add(columns("    " + numPatrons + " " +
                    Internationalization.getLiteralFor("COVER") + "(s) @",
                    dollarsPerHead, PRINT_WIDTH));
    }

    private void doDiscountBreakdownByLocation()
    {
        add("Discount Breakdown");

        for (RestaurantTakingsSummary.LocationSales locationSales : summary.getLocationSales()) {
            add(locationSales.getLocationName() + " - " +
                locationSales.getTotalDiscounts());
            // Iterate over the discounts
            for (InventoryPriceAdjustment priceAdj : locationSales.getAllDiscounts()) {
                // A null adjustment is shown as "<No Label>". The label and its use count stay on
                // the left, and the money lost is right-aligned.
                add(columns("    " +
                            (priceAdj == null ? "<No Label>"
                                              : priceAdj.getLabel()) +
                            " - " + locationSales.getDiscountCount(priceAdj),
                            locationSales.getMoneyLostToDiscount(priceAdj),
                            PRINT_WIDTH));
            }
        }
    }
}
