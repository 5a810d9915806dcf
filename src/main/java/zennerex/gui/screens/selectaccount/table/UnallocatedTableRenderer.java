/*
 * Renders each unallocated table account as a panel that pairs an Allocate button with the
 * account's own button. The wrapped displayable renderer creates and sets up that button first,
 * and this class then replaces its text with an HTML summary. The summary holds the order number
 * and creation time, the first reservation if any, the first recorded ordering user, the saved
 * total and the ticket data. Pressing Allocate emits allocateAccount with the account held by the
 * panel. Selection of the account button comes from the wrapped renderer's own signal.
 */
package zennerex.gui.screens.selectaccount.table;

import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import ordermate.database.Payable;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesItemQuantity;
import ordermate.database.sales.TableAccount;
import ordermate.database.sales.reservation.Reservation;
import ordermate.database.sales.reservation.ReservationsHelper;
import ordermate.database.users.User;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.renderer.DisplayableRenderer;
import ordermate.integration.ReservationIntegrationUtils;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.guikit.HtmlText;

class UnallocatedTableRenderer implements
        Renderer<UnallocatedTableRendererButtonPanel, TableAccount> {

    /**
     * Blue 3-pixel border shared by every panel this renderer sets up; it marks accounts whose
     * first ordering user is the logged-in user.
     */
    final LineBorder loggedUsersAccountBorder = new LineBorder(Color.BLUE, 3);
    private final DisplayableRenderer wrappedRenderer = new DisplayableRenderer();
    public final Signal allocateAccount = Signals.createSignal(TableAccount.class,
            "unallocatedAccount");

    /**
     * Re-exposes the wrapped renderer's signal, so listeners connect here instead of reaching into
     * the inner renderer.
     */
    public final Signal selected = wrappedRenderer.selected;

    @Override
    public UnallocatedTableRendererButtonPanel createComponent() {
        // The cast relies on the wrapped renderer producing a CustomButton; the panel later reads
        // the account back from this button's data.
        CustomButton<TableAccount> button = (CustomButton<TableAccount>) wrappedRenderer.createComponent();
        AbstractButton allocateButton = new JButton("Allocate", IconLoader.get("/zennerex/images/fatarrow.png"));
        allocateButton.setHorizontalTextPosition(SwingConstants.CENTER);
        allocateButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        UnallocatedTableRendererButtonPanel panel = new UnallocatedTableRendererButtonPanel(button, allocateButton,
                allocateAccount);
        return panel;
    }

    @Override
    public void setupComponent(UnallocatedTableRendererButtonPanel component, TableAccount tableAccount, int index) {
        CustomButton button = component.getCustomButton();
        // The wrapped renderer runs first so that its colour can be adjusted below and its text
        // replaced at the end.
        wrappedRenderer.setupComponent(component.getCustomButton(), tableAccount, index);

        // Only unlocked accounts whose paid state is PAID get the paid colour; locked accounts
        // keep whatever the wrapped renderer set.
        if (!tableAccount.isLocked() && tableAccount.getPaidState().equals(Payable.PAID)) {
            button.setBackground(Displayable.PAID_COLOR);
        }

        // For order 42 this gives "#42 - " followed by the formatted creation time, in large bold
        // text, then a line break.
        StringBuilder label = new StringBuilder("<html><SPAN style='font-size:large;'><b>#").append(tableAccount.getOrderNumber())
                .append(" - ").append(DateTimeUtils.formatTimeForDisplay(tableAccount.getCreationTime())).append("</B></SPAN><BR>");

        // The reservation line only appears when cloud reservations are configured, and only the
        // first reservation is shown: the customer name if a customer is set, otherwise the
        // external id.
        if (ReservationIntegrationUtils.isCloudReservationsConfigured()) {
            List<Reservation> reservations = ReservationsHelper.getReservationsForTableAccount(tableAccount);
            if (reservations != null && !reservations.isEmpty()) {
                label.append("<b>Res: ");
                Reservation res = reservations.get(0);
                if (res.getCustomer() != null) {
                    label.append(HtmlText.escape(res.getCustomerName()));
                } else {
                    label.append(res.getExternalId());
                }
                label.append("<br></b>");
            }
        }

        // The labelled break leaves both loops at the first quantity found. orderedBy is therefore
        // the user of the first quantity of the first item that has any, and it stays null when no
        // item has quantities.
        User orderedBy = null;
        inner:
        for (SalesItem item : tableAccount.getItemHelper().getSalesItems()) {
            for (SalesItemQuantity qty : item.getSalesItemQuantities()) {
                orderedBy = qty.getUser();
                break inner;
            }
        }
        // Cleared on every setup, so a component that is set up again does not keep a highlight
        // from an earlier call.
        component.setBorder(null);
        if (orderedBy != null) {
            label.append("Ordered by ").append(orderedBy.getFirstName()).append(" - ");
            if (orderedBy.equals(LoginManager.getInstance().getUser())) {
                component.setBorder(loggedUsersAccountBorder);
            }
        }

        label.append("<B>Total: ")
                .append(tableAccount.getSavedTotal())
                .append("</B><BR>");

        // Ticket entries are joined with ", " and get no trailing separator, so ["A", "B"] gives
        // "A, B"; an empty list adds nothing.
        for (Iterator<String> i = tableAccount.getTicketData().iterator(); i.hasNext();) {
            label.append(i.next());
            if (i.hasNext()) {
                label.append(", ");
            }
        }
        // Replaces any text the wrapped renderer set.
        button.setText(label.toString());
    }
}
