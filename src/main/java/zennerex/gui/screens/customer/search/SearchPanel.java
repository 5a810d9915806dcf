/*
 * Customer search screen that places a search field panel on the left and a paged list of matching
 * customers on the right. The terminal's on-screen keyboard setting decides which field panel
 * variant is used. The constructor re-publishes the renderer's selected and edit signals and the
 * field panel's propertyChanged signal, so callers can listen to them without reaching into the
 * child components. The remaining methods pass values, resets and the full-screen flag through to
 * the field panel or the result model.
 */
package zennerex.gui.screens.customer.search;

import au.com.ordermate.persistence.PropertiedObject;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Customer;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;

import zennerex.gui.displayitems.customer.CustomerRenderer;

class SearchPanel extends JPanel {
    public final Signal selected;
    public final Signal<Customer, ?, ?, ?, ?> edit;
    public final Signal propertyChanged;

    private RendererScrollPaneModel<Customer> model;
    private CustomScrollPane scrollPane;
    private CustomerSearchFieldPanel fieldPanel;
    private CustomerRenderer renderer;

    public SearchPanel(boolean showHistory, boolean showEdit) {
        super();

        renderer = new CustomerRenderer(showHistory, showEdit);
        model = new RendererScrollPaneModel<Customer>(renderer, 1, 5);
        scrollPane = new CustomScrollPane(model);
        scrollPane.setEmptyMessage(Internationalization.getLiteralFor("NO_CUSTOMERS_FOUND"));

        // A terminal without the on-screen keyboard gets the keyboard-oriented panel; a terminal
        // with it gets the button-based touch panel.
        if (!Terminal.getLocalHost().isUseOnscreenKeyboard()) {
            fieldPanel = new CustomerSearchFieldPanelKBFriendly();
        } else {
            fieldPanel = new CustomerSearchFieldPanelTSFriendly();
        }

        JPanel left = new JPanel();
        left.setLayout(new BorderLayout(0, 5));
        left.add(BorderLayout.CENTER, fieldPanel);
        JLabel label = new JLabel(Internationalization.getLiteralFor("_1_SEARCH_FOR_CUSTOMER"));
        label.setFont(OrderMateTheme.getLargeFont());
        left.add(BorderLayout.NORTH, label);

        JPanel right = new JPanel();
        right.setLayout(new BorderLayout(0, 5));
        right.add(BorderLayout.CENTER, scrollPane);
        label = new JLabel(Internationalization.getLiteralFor("_2_SELECT_CUSTOMER"));
        label.setFont(OrderMateTheme.getLargeFont());
        right.add(BorderLayout.NORTH, label);

        setLayout(new GridLayout(1, 2, 5, 0));
        add(left);
        add(right);

        // These final signals are assigned only after the renderer and the field panel exist,
        // because they are the same signal objects those components own.
        selected = renderer.selected;
        edit = renderer.edit;
        propertyChanged = fieldPanel.propertyChanged;
    }

    public void setCustomers(List<Customer> customers) {
        model.setObjects(customers);
        // After the list is replaced, the view is returned to the first page so the new results
        // are shown from the start.
        scrollPane.displayPage(0);
    }

    public void setFullScreen(boolean isFullScreen) {
        fieldPanel.setFullScreen(isFullScreen);
    }

    /**
     * Clears the search fields and the result list together, then shows the first page, which is
     * now empty.
     */
    public void reset() {
        fieldPanel.reset();
        model.removeAllObjects();
        scrollPane.displayPage(0);
    }

    public Object getValue(PropertiedObject.Property property) {
        return fieldPanel.getValue(property);
    }

    public void setValue(PropertiedObject.Property property, Object value) {
        fieldPanel.setValue(property, value);
    }
}
