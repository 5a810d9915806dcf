/*
 * Builds the search bar for the transaction screen: a date range field bound to a
 * FinanceTransactionSearcher's trading-day filter, plus a clear button. Changes to the date field
 * go through a RefreshAction wrapping this panel, which reaches refresh(); that copies the chosen
 * dates into the filter and emits propertyChanged. The clear button emits clearSearch instead.
 * setupComponents creates the searcher, date field and refresh action that reset and refresh
 * depend on.
 */
package zennerex.gui.screens.transaction;

import au.com.ordermate.guicore.Refreshable;
import au.com.ordermate.search.control.RefreshAction;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;

import ordermate.database.searchers.finance.FinanceTransactionSearcher;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.search.AbstractZennerexSearchPanel;
import zennerex.guikit.search.searchfield.ZennerexDateRangePanel;
import zennerex.guikit.search.searchfield.ZennerexDateRangeSearchField;

class WMFinanceTxnSearchPanel extends AbstractZennerexSearchPanel implements ActionListener, Refreshable {


    private JButton clearButton;
    private ZennerexDateRangePanel dateRangeField;
    private FinanceTransactionSearcher txnSearcher;


    private RefreshAction refresh;

    public WMFinanceTxnSearchPanel() {
        
    }

    protected void setupComponents() {

        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));


        // Created first because both the date panel and the search field are given it.
        refresh = new RefreshAction(this);

        // Must exist before the date field is built, since the field is bound to its trading-day
        // filter.
        txnSearcher = new FinanceTransactionSearcher();

        ZennerexDateRangeSearchField dateField = setupDateRangeSearchField();

        // Fixed preferred and maximum size so the X-axis BoxLayout does not stretch the date
        // field.
        dateField.getGuiComponent().setPreferredSize(new Dimension(250, 80));
        dateField.getGuiComponent().setMaximumSize(new Dimension(250, 80));

        setupClearButton();

        add(Box.createHorizontalStrut(40));
        add(dateField.getGuiComponent());
        // The glue pushes the clear button to the right edge.
        add(Box.createHorizontalGlue());
        add(clearButton);
    }

    private ZennerexDateRangeSearchField setupDateRangeSearchField() {

        // Both ends start at the current date and time.
        dateRangeField = new ZennerexDateRangePanel(Calendar.getInstance(), Calendar.getInstance(), "From Date", "To Date", refresh);

        ZennerexDateRangeSearchField dateField = new ZennerexDateRangeSearchField(Internationalization.getLiteralFor("DATE_RANGE"), txnSearcher.getTradingDayFilter(), null, refresh, dateRangeField);

        return dateField;
    }



    private void setupClearButton() {
        clearButton = new JButton();
        OrderMateTheme.setupNavBarButton(clearButton);
        clearButton.setText(Internationalization.getLiteralFor("CLEAR_SEARCH"));
        clearButton.setIcon(IconLoader.get("/zennerex/guikit/images/clear.png"));
        clearButton.addActionListener(this);
    }


    public FinanceTransactionSearcher getSearcher() {
        return txnSearcher;
    }

    public void reset() {

        Date now = new Date();
        
        // Both ends set to now, so the following refresh narrows the filter to today.
        dateRangeField.setDates(now, now);
        refresh.doRefresh();
    }

    public void refresh() {

        // The filter's start and end follow the two dates currently in the date panel.
        txnSearcher.getTradingDayFilter().setStart(dateRangeField.getStartDate());
        txnSearcher.getTradingDayFilter().setEnd(dateRangeField.getEndDate());
        
        emitChange();
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        // The clear button asks listeners to clear the search, and any other action source counts
        // as a change to the search.
        if (source == clearButton) {
            clearSearch.emit();
        } else {
            emitChange();
        }
    }

    public void emitChange() {
        propertyChanged.emit();
    }



}
