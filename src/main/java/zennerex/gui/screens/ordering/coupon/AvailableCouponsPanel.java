/*
 * Shows the given sales coupons in a one-column scrolling list, with each row drawn by a
 * CouponRenderer that the inner renderer class creates. Each renderer's info and selection signals
 * are connected back to this panel. Info opens a dialog with the coupon's conditions, and
 * selection re-emits the coupon on gotCoupon for any listener.
 */
package zennerex.gui.screens.ordering.coupon;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

import ordermate.database.sales.coupon.SalesCoupon;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.dialogs.Dialogs;

public class AvailableCouponsPanel extends JPanel {

    private CustomScrollPane scrolly;

    private RendererScrollPaneModel<SalesCoupon> model;

    public Signal<SalesCoupon, ?, ?, ?, ?> gotCoupon = Signals.createSignal(SalesCoupon.class, "uniqueId");


    public AvailableCouponsPanel(List<SalesCoupon> coupons) {
        super(new BorderLayout());

        model = new RendererScrollPaneModel<SalesCoupon>(new SalesCouponRenderer());
        model.addObjects(coupons);

        scrolly = new CustomScrollPane(model);
        scrolly.setColumns(1);
        add(scrolly, BorderLayout.CENTER);

    }

    public void gotInfo(SalesCoupon coupon) {

        // The conditions HTML from the coupon's tool is placed between html tags. The dialog title
        // joins the label and unique id, so a label "Free Drink" with id "A1" gives "Free Drink -
        // A1".
        String html = "<html>" + coupon.getInventoryCoupon().getTool().getConditionsHtml() + "</html>";

        Dialogs.displayOkDialog(html, coupon.getInventoryCoupon().getLabel() + " - " + coupon.getUniqueId());

    }

    public void gotSelection(SalesCoupon coupon) {
        gotCoupon.emit(coupon);
    }

    class SalesCouponRenderer implements Renderer<CouponRenderer, SalesCoupon> {

        public CouponRenderer createComponent() {

            CouponRenderer renderer = new CouponRenderer();
            // These connections are made by method name, so gotInfo and gotSelection must keep
            // these exact names.
            renderer.info.connect(AvailableCouponsPanel.this, "gotInfo");
            renderer.selection.connect(AvailableCouponsPanel.this, "gotSelection");

            return renderer;

        }

        /**
         * This runs for each row the component shows, and it replaces the coupon stored in the
         * renderer, so a click always reports the row's current coupon.
         */
        public void setupComponent(CouponRenderer component, SalesCoupon item, int selectedRow) {
            component.setCoupon(item);
        }
    }
}
