/*
 * Draws one coupon in the list as two buttons: a wide button showing the coupon's label as an HTML
 * heading, and an info icon button on the east side. Both buttons report to actionPerformed, which
 * tells them apart by event source and emits the stored coupon on either info or selection.
 * setCoupon must run before any click, because until then the stored coupon is null.
 */
package zennerex.gui.screens.ordering.coupon;

import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import ordermate.database.sales.coupon.SalesCoupon;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class CouponRenderer extends JPanel implements ActionListener {


    private JButton infoButton;
    private JButton rendererButton;

    /**
     * A reference to the associated coupon.
     */
    private SalesCoupon coupon;

    Signal<SalesCoupon, ?, ?, ?, ?> info = Signals.createSignal(SalesCoupon.class, "coupon");
    Signal<SalesCoupon, ?, ?, ?, ?> selection = Signals.createSignal(SalesCoupon.class, "coupon");

    CouponRenderer() {

        super(new BorderLayout());
        setupComponents();

    }

    private void setupComponents() {

        infoButton = new JButton(IconLoader.get("/ordermate/images/info.png"));
        rendererButton = new JButton("");

        infoButton.addActionListener(this);
        rendererButton.addActionListener(this);

        add(infoButton, BorderLayout.EAST);
        add(rendererButton, BorderLayout.CENTER);

    }


    public void setCoupon(SalesCoupon coupon) {

        this.coupon = coupon;

        // The info button is named from the coupon id, so id 42 gives "42-info".
        infoButton.setName(coupon.getID() + "-info");

        StringBuilder SB = new StringBuilder("<html><h2>");
        SB.append(coupon.getInventoryCoupon().getLabel()).append("</h2>");
        SB.append("</html>");

        rendererButton.setText(SB.toString());
    }

    public void actionPerformed(ActionEvent e) {

        // The source is compared by reference against the two buttons this panel created; a click
        // from any other source emits nothing.
        if (e.getSource() == infoButton) {
            info.emit(coupon);
        } else if (e.getSource() == rendererButton) {
            selection.emit(coupon);
        }
    }
}
