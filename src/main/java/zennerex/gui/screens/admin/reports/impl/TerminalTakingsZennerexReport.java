/*
 * Builds a plain-text takings report for one terminal and adds it line by line through add(). The
 * constructor unpacks a positional parameter list into four fields, and performReport() reads only
 * those fields. The report opens with a header about the shift and warnings about open accounts.
 * Next comes one block per cash drawer summary, covering cash, card, web, tips, debtor accounts
 * and vouchers. Section-wide totals from the restaurant summary follow, with tax splits, sales by
 * category and covers. Whether ex-discount figures appear is decided by
 * SystemProperty.isTakingsExDiscounts().
 */
package zennerex.gui.screens.admin.reports.impl;

import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.Pair;
import au.com.ordermate.util.Price;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import ordermate.database.finance.reports.CashDrawerTakingsSummary;
import ordermate.database.finance.reports.RestaurantTakingsSummary;
import ordermate.database.finance.reports.TakingsReportHeader;
import ordermate.database.finance.tax.TaxCode;
import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.finance.transactions.CreditTransaction;
import ordermate.database.finance.transactions.DebitTransaction;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.BusinessInfo;
import ordermate.database.misc.SystemProperty;
import ordermate.database.reports.tax.TaxCodeReportItem;
import ordermate.internationalization.Internationalization;

public class TerminalTakingsZennerexReport extends AbstractZennerexReport {

    /**
     * Supplies the price-level shift and all the section-wide totals printed after the cash drawer
     * blocks.
     */
    private RestaurantTakingsSummary restaurantSummary;
    /**
     * One entry per cash drawer, and each entry produces its own framed block in the report.
     */
    private List<CashDrawerTakingsSummary> summaries;
    private Terminal terminal;
    private TakingsReportHeader takingsHeader;

    /**
     * The fields are filled here, so performReport() can be called any number of times after
     * construction without more setup.
     */
    public TerminalTakingsZennerexReport(List<Object> newParams) {
        super();
        setParams(newParams);
    }

    /**
     * The order of the list is fixed: index 0 restaurant summary, 1 drawer summaries, 2 terminal,
     * 3 header. A list shorter than four entries fails on get(). An entry of the wrong type fails
     * on its cast. Index 1 is cast through the raw List, so its element type is not checked until
     * the loop in performReport() reads it.
     */
    private void setParams(final List params) {
        this.restaurantSummary = (RestaurantTakingsSummary) params.get(0);
        this.summaries = (List) params.get(1);
        this.terminal = (Terminal) params.get(2);
        this.takingsHeader = (TakingsReportHeader) params.get(3);
    }

    @Override
    public void performReport() {
        // The report is rebuilt in display order on each run, starting from clear() before any
        // line is added.
        clear();

        add(BusinessInfo.getInstance().getName());
        add("");

        // The pattern prints an abbreviated weekday and month, the day without padding, and a
        // four-digit year.
        add("Shift: " + new SimpleDateFormat("E MMM d, yyyy").format(takingsHeader.getShift().getTradingDay().getDate()));
        add("Trading day commenced : " + DateTimeUtils.getSimpleTimeFormat().format(takingsHeader.getShift().getTradingDay().getTime()));

        // Both warnings print only when their count is non-zero. A count of zero adds neither the
        // blank line nor the text.
        if (takingsHeader.getNumOpenAccounts() != 0) {
            add("");
            add("There are " + takingsHeader.getNumOpenAccounts() + " opened account(s)\n" +
                    "You should ensure that all accounts are closed " +
                    "before change of day.");
        }

        if (takingsHeader.getNumOfAccountsOnOtherShifts() != 0) {
            add("");
            add("There were sales made to accounts " +
                    "created on previous finance shifts. " +
                    "Sales and takings may not balance " +
                    "because of this.");
        }
        add("");
        add("Takings from terminal:");
        add(terminal.getName() + " - " + terminal.getLocation());
        add("");

        // PRICE LEVELS //
        List<String> toAdd = RestaurantTakingsSummary.doPriceLevelReport(restaurantSummary.getShift(), terminal);
        // doPriceLevelReport may return null, in which case no price-level line is printed.
        // Otherwise its first three entries are read as the name, the sold figure and the
        // discount, so a non-null list must hold at least three.
        if (toAdd != null) {
            add(toAdd.get(0)
                    + " sold: " + toAdd.get(1)
                    + " Disc: " + toAdd.get(2));
            add("");
        }

        for (CashDrawerTakingsSummary takings : summaries) {

            add(line(46));
            add(centred("Cashdrawer: " + takings.getCashDrawer().getLabel(), 46));
            add(line(46));

            add("");
            // Top-level rows use width 42, and the four-space indented sub-rows use width 46.
            add(columns("Cash", takings.getCashTakings(false), 42));

            FinanceUnit cash = CashTransaction.getCashFinanceUnit();
            // The skimming switch is read from Terminal.getLocalHost(), not from the terminal
            // being reported on. The cash breakdown therefore depends on the machine running the
            // report.
            if (cash.isSkimmable() && Terminal.getLocalHost().getSkimming()) {
                // The true flag is printed as the unit's level and false as its total, with the
                // skims shown between them.
                add(columns("    " + cash.getLabel() + " level", takings.getUnitTakings(cash, true), 46));
                add(columns("    Skimmed", takings.getUnitSkims(cash), 46));
                add(columns("    Total", takings.getUnitTakings(cash, false), 46));
            }

            add("");

            // ADD BULK CARD UNITS //
            Price credit = takings.getCreditTakings(false);

            // The non-eftpos units gathered from the credit and debit types form the non-card
            // total. getNonCards returns a fresh list, so appending the debit ones with addAll is
            // local to this drawer.
            List<FinanceUnit> cards = CreditTransaction.getCreditUnitTypes();
            List<FinanceUnit> nonCards = getNonCards(cards);
            doBulkUnits("Credit", credit, cards, takings);

            Price debit = takings.getDebitTakings(false);

            cards = DebitTransaction.getDebitUnitTypes();
            nonCards.addAll(getNonCards(cards));
            doBulkUnits("Debit", debit, cards, takings);

            Price nonCardTotal = Price.ZERO_DOLLAR;
            for (FinanceUnit unit : nonCards)
                nonCardTotal = nonCardTotal.add(takings.getUnitTakings(unit, false));

            // Non-card units are taken out of the credit and debit sum. For example, credit 100
            // plus debit 50, with a non-eftpos unit holding 20, prints 130. The same 20 then
            // appears as the non-card total.
            add(columns("All cards total", credit.add(debit).subtract(nonCardTotal), 42));

            // The cashout row is skipped when it equals zero.
            if (!takings.getTotalCashOut().equals(Price.ZERO_DOLLAR))
                add(columns("Cashout", takings.getTotalCashOut(), 42));

            add(columns("Non-cards total", nonCardTotal, 42));

            add("");

            Price web = takings.getWebTakings(false);
            // Web units are listed under their own header and do not feed the card or non-card
            // totals above.
            doBulkUnits("Web", web, FinanceUnit.getWebUnits(), takings);

            add(" ");
            add(columns("Total", takings.getTotalTakings(), 42));
            add("");
            add("Tip Summary");
            add(columns("Cash Tips", takings.getCashTips(), 42));
            add(columns("All Cards Tips", takings.getTotalCardTips(), 42));
            // Each card-payable unit gets a tip row, looked up in the summary's subtype tip map.
            for (FinanceUnit unit : FinanceUnit.getCardPayableUnits()) {
                add(columns("    " + unit.getLabel(), takings.getSubtypeTips().get(unit), 42));
            }
            // Card tips are added to the credit and debit takings as printed on their header rows.
            add(columns("All Cards Total inc. tips", credit.add(debit).add(takings.getTotalCardTips()), 42));
            add(columns("All Web Tips", takings.getTotalWebTips(), 42));
            for (FinanceUnit unit : FinanceUnit.getWebUnits()) {
                add(columns("    " + unit.getLabel(), takings.getSubtypeTips().get(unit), 42));
            }
            add(columns("All Web Total inc. tips", web.add(takings.getTotalWebTips()), 42));

            add("");

            //------------- Accounts -------------//
            displayTerminalAccountTakings(takings);
            add("");

            //------------- Vouchers -------------//
            add(columns(Internationalization.getLiteralFor("VOUCHER_REDEEMS") + ":",
                    takings.getTotalVoucherRedeems() != null ? takings.getTotalVoucherRedeems() : Price.ZERO_DOLLAR, 42));

            add(columns(Internationalization.getLiteralFor("VOUCHER_TOPUPS") + " (Terminal):",
                    takings.getTerminalVoucherPurchases() != null ? takings.getTerminalVoucherPurchases() : Price.ZERO_DOLLAR, 42));

            add(columns(Internationalization.getLiteralFor("VOUCHER_REDEEM_REVERSALS") + ":",
                    takings.getTerminalVoucherRedeemReversals() != null ? takings.getTerminalVoucherRedeemReversals() : Price.ZERO_DOLLAR, 42));

            add(columns(Internationalization.getLiteralFor("VOUCHER_TOPUP_REVERSALS") + ":",
                    takings.getTerminalVoucherTopupReversals() != null ? takings.getTerminalVoucherTopupReversals() : Price.ZERO_DOLLAR, 42));

            add("");
            add(line(46));
        }
        // Everything from here on comes from the restaurant summary, not from the individual cash
        // drawers.
        add("Total for Section");

        // The boolean argument picks the open accounts (true) or the closed ones (false). With
        // ex-discount takings on, each group shows both its ex- and inc-discount totals.
        if (SystemProperty.getInstance().isTakingsExDiscounts()) {
            add(restaurantSummary.getNumAccountsTotal(true) + " Open Accounts");
            add("  Total Ex Discounts:  " + restaurantSummary.getAccountsTotalExDiscounts(true));
            add("  Total Inc Discounts: " + restaurantSummary.getAccountsTotal(true));
            add(restaurantSummary.getNumAccountsTotal(false) + " Closed Accounts");
            add("  Total Ex Discounts:  " + restaurantSummary.getAccountsTotalExDiscounts(false));
            add("  Total Inc Discounts: " + restaurantSummary.getAccountsTotal(false));
        } else {
            add("Total (open):   " + restaurantSummary.getAccountsTotal(true) + ", " + restaurantSummary.getNumAccountsTotal(true) + " accounts");
            add("Total (closed): " + restaurantSummary.getAccountsTotal(false) + ", " + restaurantSummary.getNumAccountsTotal(false) + " accounts");
        }
        add(" ");
        add(" ");

        if (SystemProperty.getInstance().isTakingsExDiscounts()) {
            // The no-argument getters give the combined figures for open and closed accounts.
            add("Total Ex Discounts:  " + restaurantSummary.getAccountsTotalExDiscounts() + ", " + restaurantSummary.getNumAccountsTotal() + " accounts");
            add("Total Inc Discounts: " + restaurantSummary.getAccountsTotal() + ", " + restaurantSummary.getNumAccountsTotal() + " accounts");
        } else {
            add("Total: " + restaurantSummary.getAccountsTotal() + ", " + restaurantSummary.getNumAccountsTotal() + " accounts");
        }
        add("");
        String taxWord = Internationalization.getLiteralFor("GST");
        for (TaxCodeReportItem taxItem : restaurantSummary.getTaxSalesTotals()) {
            // Any tax code other than the free code gets the "Sales Subject to" label. This means
            // several taxed codes produce several rows with the same label.
            if (!taxItem.getTaxCode().equals(TaxCode.getFreeCode())) {
                add(columns("Sales Subject to " + taxWord + ": ", taxItem.getAmount(), 42));
            } else {
                add(columns(taxWord + " Free Sales:", taxItem.getAmount(), 42));
            }
        }

        for (TaxCodeReportItem taxItem : restaurantSummary.getTaxPaidTotals()) {
            // Codes with a rate of exactly zero are left out, since they have no tax component to
            // show.
            if (taxItem.getTaxCode().getRate() != 0.0) {
                add(columns(taxItem.getTaxCode().getCode() + " Component:  ", taxItem.getAmount(), 42));
            }
        }

        add("Total Sales Ex " + Internationalization.getLiteralFor("GST") + ": " + restaurantSummary.getAccountsTotalExTax());
        add(" ");
        // The ex-discount category breakdown appears only when the property is set. The
        // inc-discount breakdown below is always printed.
        if (SystemProperty.getInstance().isTakingsExDiscounts()) {
            add("Sales Category Breakdown Ex Discounts");
            add("(Including Tabs/Cust Acc)");
            for (RestaurantTakingsSummary.LocationSales location : restaurantSummary.getLocationSales()) {
                add(location.getLocationName() + " - " + location.getTotalSalesExDiscounts());
                for (String category : location.getCategories()) {
                    add(columns("  " + category + " - " + location.getNumItemsForCategory(category), location.getSalesForCategoryExDiscounts(category), 42));
                }
            }
            add(" ");
        }

        add(" ");
        add("Sales Category Breakdown Inc Discounts");
        add("(Including Tabs/Cust Acc)");
        for (RestaurantTakingsSummary.LocationSales location : restaurantSummary.getLocationSales()) {
            add(location.getLocationName() + " - " + location.getTotalSales());
            for (String category : location.getCategories()) {
                add(columns("  " + category + " - " + location.getNumItemsForCategory(category), location.getSalesForCategory(category), 42));
            }
        }
        add("");
        add("");
        add(Internationalization.getLiteralFor("COVERS"));
        add("(Table accounts only)");
        // As the heading printed above states, covers and dollars per head count table accounts
        // only.
        add(columns("  Number of " + Internationalization.getLiteralFor("COVERS"), restaurantSummary.getNumPatrons(), 42));
        add(columns("  Dollars per head", restaurantSummary.getDollarsPerHead(), 42));
    }

    /**
     * Keeps the units whose isUsesEftpos() is false, in their input order. An empty input gives an
     * empty list. The result is always a new list, so callers may change it.
     */
    private List<FinanceUnit> getNonCards(List<FinanceUnit> fromThese) {
        List<FinanceUnit> toReturn = new ArrayList<FinanceUnit>();
        for (FinanceUnit unit : fromThese)
            if (!unit.isUsesEftpos())
                toReturn.add(unit);
        return toReturn;
    }

    /**
     * Adds a line with the label and total, followed by the given units on their own lines.
     *
     * @param label    The header string for the line (e.g., 'Credit')
     * @param total    The total shown on the header line
     * @param units    The units listed below the header line
     * @param takings: a CashDrawerTakingsSummary that knows for which terminal
     *                 we are getting the report
     */
    private void doBulkUnits(String label, Price total, List<FinanceUnit> units, CashDrawerTakingsSummary takings) {
        // The header row uses width 42, and the unit rows printed by doUnits use width 46.
        add(columns(label, total, 42));
        doUnits(units, takings);
    }

    /**
     * @param units:   the set of units to be displayed on the report
     * @param takings: a CashDrawerTakingsSummary that knows for which terminal
     *                 we are getting the report
     */
    private void doUnits(List<FinanceUnit> units, CashDrawerTakingsSummary takings) {
        for (FinanceUnit unit : units) {
            // The level (flag true) decides whether an inactive unit is skipped. An inactive unit
            // with a zero level is hidden even if its total differs. Active units are always
            // listed, including when zero.
            if (!"ACTIVE".equals(unit.getSystemState()) && Price.ZERO_DOLLAR.equals(takings.getUnitTakings(unit, true)))
                // do not include inactive units whose level amount is zero
                continue;
            // A skimmable unit under local-host skimming gets a three-row breakdown framed by
            // blank lines. Any other unit gets a single row with its total.
            if (unit.isSkimmable() && Terminal.getLocalHost().getSkimming()) {
                add("");
                add(columns("    " + unit.getLabel() + " level", takings.getUnitTakings(unit, true), 46));
                add(columns("    Skimmed", takings.getUnitSkims(unit), 46));
                add(columns("    Total", takings.getUnitTakings(unit, false), 46));
                add("");
            } else
                add(columns("    " + unit.getLabel(), takings.getUnitTakings(unit, false), 46));
        }
    }

    /**
     * Displays the debtor account lines of the cash drawer takings.
     * A line without a value shows only its key.
     *
     * @param takings the cash drawer takings to report on
     */
    private void displayTerminalAccountTakings(final CashDrawerTakingsSummary takings) {
        // A pair with a null value is printed as its key alone. Otherwise the key and the value
        // are joined by one space.
        List<Pair<String, String>> debtorTakings = takings.getDebtorReportList();

        for (Pair<String, String> nextPair : debtorTakings) {
            if (nextPair.value == null) {
                add(nextPair.key);
            } else {
                add(nextPair.key + " " + nextPair.value);
            }
        }
    }
}
