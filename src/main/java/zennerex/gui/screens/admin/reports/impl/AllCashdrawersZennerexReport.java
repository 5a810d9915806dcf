/*
 * Builds the cash drawer takings report from a RestaurantTakingsSummary. After the shift header
 * and two possible warnings, it prints each drawer's takings and the overall drawer total.
 * Loyalty, tips, deleted and refunded items and no-sales come next, followed by debtor sales and
 * payments whose gross, refund and adjustment lines appear only when the summary flags them. It
 * finishes with discounts, surcharges, voucher totals and items paid from previous shifts.
 * performReport clears the line list first.
 */
package zennerex.gui.screens.admin.reports.impl;

import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.Price;

import java.text.SimpleDateFormat;

import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentType;
import ordermate.database.finance.reports.RestaurantTakingsSummary;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.misc.BusinessInfo;
import ordermate.internationalization.Internationalization;

public class AllCashdrawersZennerexReport extends AbstractZennerexReport
{
    private RestaurantTakingsSummary summary;

    public AllCashdrawersZennerexReport(RestaurantTakingsSummary yourSummary)
    {
        this.summary = yourSummary;
    }

    @Override
    public void performReport()
    {
        clear();
        add(BusinessInfo.getInstance().getName());
        add("");
        add("Shift: " + new SimpleDateFormat("E MMM d, yyyy").format(summary.getShift().getTradingDay().getDate()));
        add("Trading day commenced : " + DateTimeUtils.getSimpleTimeFormat().format(summary.getShift().getTradingDay().getTime()));

        if (summary.getNumAccountsTotal(true) != 0) {
            add("");
            // The text holds a newline, so this single list entry carries two lines of output.
            add("There are " + summary.getNumAccountsTotal(true) + " opened account(s)\n" +
                "You should ensure that all accounts are closed " +
                "before change of day.");
        }

        if (summary.getNumOfAccountsWithSalesOnOtherShifts() != 0) {
            add("");
            add("There were sales made to accounts created on previous finance shifts. Sales and takings may not balance because of this.");
        }

        add("");

        for (CashDrawer drawer : summary.getCashDrawers()) {
            // A drawer with positive skims gets three rows: level, skimmed and total. A null skim
            // value counts as having no skims.
            if (summary.getCashDrawerSkims(drawer) != null && summary.getCashDrawerSkims(drawer).doubleValue() > 0) {

                add(columns(drawer.getLabel() + " level",
                            summary.getCashDrawerLevel(drawer), PRINT_WIDTH));
                add(columns("Skimmed", summary.getCashDrawerSkims(drawer),
                            PRINT_WIDTH));
                add(columns("Total", summary.getCashDrawerTakings(drawer),
                            PRINT_WIDTH));
                add("");

            } else {
                Price cashDrawerTakings = summary.getCashDrawerTakings(drawer);

                // Without skims, a drawer is left out only when it is inactive and its takings are
                // zero; an active drawer is shown even at zero.
                if (!drawer.isActive() && cashDrawerTakings.isZero()) {
                    continue;

                } else {
                    add(columns(drawer.getLabel(),
                                summary.getCashDrawerTakings(drawer),
                                PRINT_WIDTH));
                    add("");
                }
            }
        }

        add(columns("Total: ", summary.getCashDrawerTakingsTotal(), PRINT_WIDTH));
        add("");

        // The loyalty line is printed only when loyalty differs from Price.ZERO_DOLLAR.
        if (!summary.getLoyalty().equals(Price.ZERO_DOLLAR)) {
            add("Loyalty: " + summary.getLoyalty());
        }

        add("Cash Tips: " + summary.getCashTips());
        add("Card Tips: " + summary.getCardTips());
        add("Web Tips: " + summary.getWebTips());
        add("Total Tips: " + summary.getTotalTips());
        add("Deleted Items: " + summary.getCostOfDeletedItems());
        add("Refunded Items: " + summary.getCostOfRefundedItems());
        // This is refunds for items initially paid on a previous shift.
        add("Refunded Previous Items: " + summary.getCostOfRefundsFromPreviousShifts());
        add("Total No Sales: " + summary.getTotalNumberOfNoSales());

        add("");

        // Gross and refunded debtor sales appear only when refunds exist; the nett line is always
        // printed.
        if (summary.hasRefundedDebtorSales()) {
            add(columns("Gross Debtor Sales: ",
                        summary.getTotalGrossDebtorsAdded(), PRINT_WIDTH));
            add(columns("Refunded Debtor Sales: ",
                        summary.getTotalRefundedDebtorSales(), PRINT_WIDTH));
        }

        add(columns("Nett Debtor Sales: ", summary.getTotalNettDebtorsAdded(),
                    PRINT_WIDTH));

        // Gross payments appear when payments were refunded or adjusted, and each detail line
        // below then follows its own flag.
        if (summary.hasRefundedDebtorPayments() ||
                summary.hasAdjustedDebtorPayments()) {
            add("");

            add(columns("Gross Debtor Payments:",
                        summary.getTotalGrossDebtorsPaid(), PRINT_WIDTH));
        }

        if (summary.hasRefundedDebtorPayments()) {
            add(columns("Refunded Debtor Payments: ",
                        summary.getTotalRefundedDebtorPayments(), PRINT_WIDTH));
        }

        if (summary.hasAdjustedDebtorPayments()) {
            add(columns("Debtor Surcharge: ",
                        summary.getTotalDebtorsSurcharged(), PRINT_WIDTH));
            add(columns("Debtor Discount: ",
                        summary.getTotalDebtorsDiscounted(), PRINT_WIDTH));
        }

        add(columns("Nett Debtor Payments:", summary.getTotalNettDebtorsPaid(),
                    PRINT_WIDTH));

        // This line follows its own flag, apart from the adjustment block above, so the discounted
        // total can be printed twice.
        if (summary.hasDiscountedDebtors()) {
            add(columns("Debtor Discounted ", summary.getTotalDebtorsDiscounted(),
                        PRINT_WIDTH));
        }

        //DISCOUNTS
        if (summary.hasDiscounts()) {
            add("");
            add("Discounts:");

            for (InventoryPriceAdjustment discount : summary.getAllDiscounts()) {
                Price money = summary.getMoneyLostToDiscount(discount);
                int count = summary.getDiscountCount(discount);

                // Each discount is printed through its own toString, followed by the money lost
                // and the times used.
                add(discount + " - " + money + " (" + count + " times)");
            }
        }

        if (summary.hasSurcharges()) {
            add("");

            add("Surcharges:");

            // The first pass folds every CUSTOM surcharge into one entry. The count is the number
            // of such adjustments, not their use counts, e.g. custom surcharges of 2.00, 1.50 and
            // 0.50 give a count of 3 and a total of 4.00. The second pass lists the remaining
            // types one by one.
            int customSurchargeCount = 0;
            Price totalCustomSurchargeAmount = Price.ZERO_DOLLAR;

            for (InventoryPriceAdjustment adjustment : summary.getAllSurcharges()) {
                if (PriceAdjustmentType.CUSTOM.equals(adjustment.getType())) {
                    Price money = summary.getMoneyGainedToSurchages(adjustment);
                    totalCustomSurchargeAmount = totalCustomSurchargeAmount.add(money);
                    customSurchargeCount++;
                }
            }

            if (customSurchargeCount > 0) {
                add("Custom :");
                add(customSurchargeCount + " - " +
                    totalCustomSurchargeAmount.toString());
            }

            for (InventoryPriceAdjustment adj : summary.getAllSurcharges()) {
                if (PriceAdjustmentType.CUSTOM.equals(adj.getType())) {
                    continue;
                }

                Price money = summary.getMoneyGainedToSurchages(adj);
                int count = summary.getSurchargeCount(adj);
                add(adj + " - " + money + " (" + count + " times)");
            }
        }

        add("");

        // Null voucher totals are swapped for ZERO_DOLLAR because columns() calls toString() on
        // its arguments.
        add(columns(Internationalization.getLiteralFor("VOUCHER_REDEEMS") + ":",
                    summary.getTotalVoucherRedeems() != null
                    ? summary.getTotalVoucherRedeems()
                    : Price.ZERO_DOLLAR, PRINT_WIDTH));
        add(columns(Internationalization.getLiteralFor("VOUCHER_TOPUPS") + ":",
                    summary.getTotalVoucherTopups() != null
                    ? summary.getTotalVoucherTopups() : Price.ZERO_DOLLAR,
                    PRINT_WIDTH));
        add(columns(Internationalization.getLiteralFor("VOUCHER_REDEEM_REVERSALS") +
                    ":",
                    summary.getTotalVoucherRedeemReversals() != null
                    ? summary.getTotalVoucherRedeemReversals()
                    : Price.ZERO_DOLLAR, PRINT_WIDTH));
        add(columns(Internationalization.getLiteralFor("VOUCHER_TOPUP_REVERSALS") +
                    ":",
                    summary.getTotalVoucherTopupReversals() != null
                    ? summary.getTotalVoucherTopupReversals()
                    : Price.ZERO_DOLLAR, PRINT_WIDTH));

        add("");
        // The amount follows the colon directly, with no space between them.
        add("Paid Previous Items:" + summary.getPaidPreviousItems());
    }
}
