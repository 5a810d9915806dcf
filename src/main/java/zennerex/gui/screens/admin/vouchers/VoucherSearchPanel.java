/*
 * Search form for gift voucher transactions. It offers a voucher ID that is scanned rather than
 * typed, a last-active date range, a hide-zero-dollar option and a clear button. The panel owns a
 * VoucherTransactionSearcher grouped by gift voucher, and each field kept in allFields can hand
 * that searcher a filter. On refresh, filters from enabled fields that hold a value are added to
 * the searcher, and propertyChanged fires so the owning screen reruns the search; the clear button
 * fires clearSearch instead. The RefreshAction and the searcher must exist before the fields are
 * built, because the fields take them as arguments.
 */
package zennerex.gui.screens.admin.vouchers;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.Refreshable;
import au.com.ordermate.persistence.PropertiedObject;
import au.com.ordermate.search.SearchFilterI;
import au.com.ordermate.search.control.RefreshAction;
import au.com.ordermate.search.filter.BooleanSearchFilter;
import au.com.ordermate.search.searchfield.java.SearchGuiField;
import au.com.ordermate.search.searchfield.java.SearchGuiFieldWrapper;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import ordermate.database.finance.giftvoucher.GiftVoucher;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.searchers.reports.vouchers.VoucherTransactionSearcher;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.ordering.giftvoucher.VoucherGrabber;
import zennerex.gui.screens.search.AbstractZennerexSearchPanel;
import zennerex.gui.screens.search.FieldPanel;
import zennerex.guikit.search.searchfield.ZennerexDateRangePanel;
import zennerex.guikit.search.searchfield.ZennerexDateRangeSearchField;

class VoucherSearchPanel extends AbstractZennerexSearchPanel implements ActionListener, Refreshable {
    private JButton voucherIDButton;
    private JCheckBox hideZeroCheck;
    private JButton clearButton;

    /**
     * Kept so that reset can put both dates back to the current day.
     */
    private ZennerexDateRangePanel activeDateRange;

    private VoucherTransactionSearcher voucherSearcher;
    /**
     * Fields whose filters refresh offers to the searcher; filled only through addSearchGuiField.
     */
    private List<SearchGuiField> allFields;
    /**
     * Last voucher returned by the grabber.
     */
    private GiftVoucher voucher;
    private RefreshAction refresh;
    
    /**
     * Components are built in setupComponents, not here.
     */
    public VoucherSearchPanel() {
    }

    @Override
    protected void setupComponents() {
        refresh = new RefreshAction(this);
        allFields = new ArrayList<SearchGuiField>();
        // Must come before the date field, which reads the searcher's created-day range filter.
        createSearcher();

        //
        // Setup the voucher id field.
        //

        voucherIDButton = new JButton();
        // This name also becomes the SearchGuiField name in createSearchGuiField.
        voucherIDButton.setName("VOUCHER_ID");
        // Pressing the button starts a voucher scan in actionPerformed instead of editing text.
        voucherIDButton.addActionListener(this);

        //
        // Setup the hide zero dollars field
        //

        hideZeroCheck = new JCheckBox();
        hideZeroCheck.setFont(OrderMateTheme.getMediumFont());
        hideZeroCheck.addActionListener(this);
        hideZeroCheck.setName("hideZero");

        //
        // Setup the search gui fields.
        //

        SearchGuiField voucherIdSearchGui = createSearchGuiField(voucherIDButton, GiftVoucher.Properties.UNIQUE_ID);
        // The BooleanSearchFilter is built with null; the hide-zero state reaches the searcher
        // through setHideZeroDollarFilter in actionPerformed.
        SearchGuiFieldWrapper hideZeroDollarField = new SearchGuiFieldWrapper(Internationalization.getLiteralFor("HIDE_ZERO_DOLLAR"), refresh, hideZeroCheck, new BooleanSearchFilter(null));

        // Must run before setupFooterPanel, which adds clearButton to the footer.
        setupClearButton();

        // In the rectangles below, the three fields take rows 0 to 2 at a width of 2, and the
        // footer takes row 5.
        setLayout(new GraphPaperLayout(3, 6));

        addSearchGuiField(Internationalization.getLiteralFor("VOUCHER_ID"), voucherIdSearchGui, new Rectangle(0, 0, 2, 1));
        addSearchGuiField(Internationalization.getLiteralFor("LAST_ACTIVE_BETWEEN"), setupDateRangeSearchField(), new Rectangle(0, 1, 2, 1));
        addSearchGuiField(Internationalization.getLiteralFor("HIDE_ZERO_DOLLAR"), hideZeroDollarField, new Rectangle(0, 2, 2, 1));

        // Setup the footer panel.
        setupFooterPanel();
    }
    
    private ZennerexDateRangeSearchField setupDateRangeSearchField() {
        // Both ends of the range start at the current date and time.
        this.activeDateRange = new ZennerexDateRangePanel(Calendar.getInstance(), Calendar.getInstance(), "", "", refresh);
        // Wraps the panel with the searcher's created-day range filter, so date changes act
        // through the shared RefreshAction.
        ZennerexDateRangeSearchField dateField = new ZennerexDateRangeSearchField(Internationalization.getLiteralFor("LAST_ACTIVE_BETWEEN"), voucherSearcher.getCreatedDayRangeFilter(), null, refresh, activeDateRange);
        return dateField;
    }

    /**
     * Create the clear button
     */
    private void setupClearButton() {
        this.clearButton = new JButton();
        OrderMateTheme.setupNavBarButton(clearButton);
        this.clearButton.setText(Internationalization.getLiteralFor("CLEAR_SEARCH"));
        this.clearButton.setIcon(IconLoader.get("/zennerex/guikit/images/clear.png"));
        this.clearButton.addActionListener(this);
    }

    /**
     * Place the buttons
     */
    private void setupFooterPanel() {
        JPanel footerSearchPanel = new JPanel();
        footerSearchPanel.setLayout(new BoxLayout(footerSearchPanel, BoxLayout.X_AXIS));
        footerSearchPanel.add(this.clearButton);
        this.add(footerSearchPanel, new Rectangle(0, 5, 1, 1));
    }

    /**
     * Registers the field for refresh and places it, with its label, at the given position.
     */
    protected void addSearchGuiField(String label, SearchGuiField guiField, Rectangle position) {
        allFields.add(guiField);
        add(new FieldPanel(label, guiField.getGuiComponent(), 1), position);
    }

    /**
     * Adapts the voucher ID button to SearchGuiField, so refresh can treat it like the other
     * fields.
     */
    private SearchGuiField createSearchGuiField(final JComponent component, PropertiedObject.Property prop) {
        return new SearchGuiField(component.getName(), null) {

            public void reset() {
                // Clear the search value stored in the search filter.
                voucherSearcher.getUuidPrefixFilter().clearSearch();
            }

            public SearchFilterI getSearchProperty() {
                // Reads the button text on every call, so the uuid-prefix filter always holds the
                // last scanned ID.
                voucherSearcher.getUuidPrefixFilter().setSearchValue(voucherIDButton.getText());
                return voucherSearcher.getUuidPrefixFilter();
            }

            // Visibility and enabled requests are ignored, and the adapter always reports itself
            // as visible and enabled.
            public void setVisible(boolean flag) {
            }

            public boolean isVisible() {
                return true;
            }

            public void setEnabled(boolean flag) {
            }

            public boolean isEnabled() {
                return true;
            }

            public Component getGuiComponent() {
                return component;
            }

            public void addAction(Action action) {
            }
        };
    }

    /**
     * Create a new voucher transaction searcher.
     */
    private void createSearcher() {
        voucherSearcher = new VoucherTransactionSearcher();
        // Groups the transaction rows by their gift voucher.
        voucherSearcher.setGroupByProperty(GiftVoucherTransaction.Properties.GIFT_VOUCHER);
        // 20 rows per search. ZennerexVoucherSearch raises this to 50 after construction.
        voucherSearcher.setLimit(20);
    }

    /**
     * Return the voucher transaction searcher.
     */
    public VoucherTransactionSearcher getSearcher() {
        return voucherSearcher;
    }

    /**
     * Restores the form's defaults: no voucher ID, hide-zero ticked and both dates set to today.
     * It does not touch the searcher's filters.
     */
    public void reset() {
        voucherIDButton.setText("");
        hideZeroCheck.setSelected(true);
        this.activeDateRange.setDates(Calendar.getInstance(), Calendar.getInstance());
    }
    
    public void refresh() {
        synchronized (allFields) {
            for (Object element : allFields) {
                SearchGuiField searchField = (SearchGuiField) element;
                // A field contributes only when its component is enabled and its filter holds a
                // value; for the voucher ID, this also copies in the current button text.
                if (searchField.getGuiComponent().isEnabled() && searchField.getSearchProperty().hasSearchValue())
                    getSearcher().addSearchFilter(searchField.getSearchProperty());
            }
        }

        // Tells the owning screen to rerun the search.
        emitChange();
    }

    /**
     * Handle button actions.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        // Button clicked?
        if (source == voucherIDButton) {

            // Grab the voucher and set the voucher id.
            VoucherGrabber voucherGrabber = new VoucherGrabber(false);
            voucher = voucherGrabber.start();
            //If the gift voucher isn't a known card type it might return null, in which case we just set the text of the button as the card string.
            if (voucher != null)
                voucherIDButton.setText(voucher.getUniqueId());
            else
                voucherIDButton.setText(voucherGrabber.getScannedString());
            
            // Pushes the new ID into the filters and emits a change.
            refresh();
        }// Hide zero dollar check box set?
        else if (source == hideZeroCheck) {
            // Unticking passes null rather than FALSE to the searcher.
            voucherSearcher.setHideZeroDollarFilter((hideZeroCheck.isSelected() ? Boolean.TRUE : null));
            refresh();
        }
        else if (source == clearButton){
            // Returns early so that no change is emitted; the listener on clearSearch does the
            // reset and repopulates the list.
            clearSearch.emit();
            return;
        }

        emitChange();
    }

    public void emitChange() {
        // ZennerexVoucherSearch connects propertyChanged to its refresh method.
        propertyChanged.emit();
    }
}
