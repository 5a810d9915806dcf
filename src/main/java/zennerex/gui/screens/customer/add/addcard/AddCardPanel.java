/*
 * Builds the card, discount and loyalty-point controls for AddCard and turns button clicks into
 * signals, leaving every decision to the screen that listens. createInterface builds the panel's
 * single child, which stacks three titled sections. actionPerformed maps each button to its signal
 * by identity, and the setters only refresh label and button text from values the screen passes
 * in. The points and discount buttons sit inside permission decorators, so the decorators are what
 * get laid out while the listener stays on the inner buttons.
 */
package zennerex.gui.screens.customer.add.addcard;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.enums.LoyaltyType;
import ordermate.database.users.AllPermissions;
import ordermate.gui.button.CustomButton;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class AddCardPanel extends JPanel implements ActionListener {

  private JPanel gui;
  private JLabel barcodeLabel;
  private JLabel messageLabel;
  private JButton pointsButton;
  private StandardSecurityDecorator decoratedPointsButton;
  private JButton syncPointsButton;
  private JButton clearButton;
  private JButton clearDiscountButton;
  private String pointsUnit;
  private JLabel unitLabel;
  private StandardSecurityDecorator discountDecorator;
  private CustomButton discountButton;
  private JButton resetPortalPwdButton;

  public final Signal points = Signals.createSignal();
  public final Signal syncPoints = Signals.createSignal();
  public final Signal discount = Signals.createSignal();
  public final Signal clearDiscount = Signals.createSignal();
  public final Signal clearCard = Signals.createSignal();
  public final Signal resetPortalPwdSignal = Signals.createSignal();

  public AddCardPanel() {
    // A 10 by 10 grid in which the built interface fills every cell.
    setLayout(new GraphPaperLayout(new Dimension(10, 10)));
    gui = createInterface();
    add(gui, new Rectangle(0, 0, 10, 10));
  }

  public void setPoints(int pts) {
    // In DOLLARS mode pts is a cent count shown through Price, e.g. 1250 is shown as the Price for
    // 12.5; otherwise the raw number is shown.
    if (LoyaltyType.DOLLARS.equals(SystemProperty.getInstance().getLoyaltyPointsType())) {
      pointsButton.setText("<html><h2>" + new Price((double) pts / 100, 0.01) + "</h2></html>");
    } else {
      pointsButton.setText("<html><h2>" + pts + "</h2></html>");
    }
  }

  public JPanel createInterface() {
    // Thirty rows split evenly: card section in rows 0 to 9, discount in 10 to 19 and points in 20
    // to 29.
    JPanel panel = new JPanel(new GraphPaperLayout(new Dimension(10, 30)));
    // Twelve columns; the card label takes columns 2 to 7 and Clear takes 8 and 9, with the
    // message below starting at column 5.
    JPanel barcodePanel = new JPanel(new GraphPaperLayout(new Dimension(12, 4)));

    barcodePanel.setBorder(new TitledBorder(Internationalization.getLiteralFor("CARD_ID")));
    barcodeLabel = new JLabel("<html><h2>" + Internationalization.getLiteralFor("AWAITING_SCAN") + "...</h2><html>");
    barcodeLabel.setBorder(new CompoundBorder(BorderFactory.createLineBorder(Color.BLACK), new EmptyBorder(10, 10, 10, 10)));

    messageLabel = new JLabel(Internationalization.getLiteralFor("SCAN_CARD_TO_SET_FOR_CUSTOMER"));

    clearButton = new JButton(Internationalization.getLiteralFor("CLEAR"));
    clearButton.addActionListener(this);

    barcodePanel.add(barcodeLabel, new Rectangle(2, 0, 6, 2));
    barcodePanel.add(clearButton, new Rectangle(8, 0, 2, 2));
    barcodePanel.add(messageLabel, new Rectangle(5, 2, 6, 2));

    // Five columns, left to right: reset password, empty, points value, unit label, sync.
    JPanel pointsPanel = new JPanel(new GraphPaperLayout(new Dimension(5, 4)));
    pointsPanel.setBorder(new TitledBorder(Internationalization.getLiteralFor("CUSTOMER_POINTS")));

    pointsButton = new JButton("");
    pointsButton.setName("customerPoints");
    pointsButton.addActionListener(this);
    // Editing points requires EDIT_CUSTOMER_LOYALTY; the decorator, not the bare button, is what
    // gets added to the layout below.
    decoratedPointsButton = new StandardSecurityDecorator(pointsButton, AllPermissions.EDIT_CUSTOMER_LOYALTY);

    syncPointsButton = new JButton("<html>" + Internationalization.getLiteralFor("SYNCHRONISE") + "<br>" + Internationalization.getLiteralFor("POINTS") + "</html>");
    syncPointsButton.setName("syncPoints");
    syncPointsButton.addActionListener(this);
    
    resetPortalPwdButton = new JButton("<html>" + Internationalization.getLiteralFor("RESET_AND_PRINT") + "<br>" + Internationalization.getLiteralFor("PORTAL_PASSWORD") + "</html>", 
                                       IconLoader.get("/zennerex/images/key24x24.png"));
    resetPortalPwdButton.setName("resetPortalPwd");
    resetPortalPwdButton.addActionListener(this);

    // Any loyalty type other than POINTS is labelled as dollars.
    if (LoyaltyType.POINTS.equals(SystemProperty.getInstance().getLoyaltyPointsType())) {
      pointsUnit = "POINTS";
    } else {
      pointsUnit = "DOLLARS";
    }

    unitLabel = new JLabel("<html><h2>(" + pointsUnit + ")</h2><html>");
    pointsPanel.add(decoratedPointsButton, new Rectangle(2, 1, 1, 2));
    pointsPanel.add(syncPointsButton, new Rectangle(4, 1, 1, 2));
    pointsPanel.add(unitLabel, new Rectangle(3, 1, 1, 2));
    pointsPanel.add(resetPortalPwdButton, new Rectangle(0, 1, 1, 2));

    discountButton = new CustomButton();
    discountButton.setPreferredSize(new Dimension(150, 75));
    discountButton.addActionListener(this);
    // Changing the discount requires CUSTOMER_DISCOUNT; as with points, the decorator is placed in
    // the panel.
    discountDecorator = new StandardSecurityDecorator(discountButton, AllPermissions.CUSTOMER_DISCOUNT);
    
    JPanel discountPanel = new JPanel();
    discountPanel.setBorder(new TitledBorder(Internationalization.getLiteralFor("DISCOUNT")));

    discountPanel.add(discountDecorator);
    clearDiscountButton = new JButton(Internationalization.getLiteralFor("CLEAR"));
    clearDiscountButton.setIcon(IconLoader.get("/zennerex/images/clearSmall.png"));
    clearDiscountButton.addActionListener(this);
    discountPanel.add(clearDiscountButton);

    panel.add(barcodePanel, new Rectangle(0, 0, 10, 10)   );
    panel.add(discountPanel,   new Rectangle(0, 10, 10, 10));
    panel.add(pointsPanel,  new Rectangle(0, 20, 10, 10)  );

    return panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The source is compared by identity with the inner buttons, which is why the decorators need
    // no listeners of their own; clicks from any other source are ignored.
    Object source = e.getSource();
    if (source == pointsButton) {
      points.emit();
    } else if (source == discountButton) {
      discount.emit();
    } else if (source == clearButton) {
      clearCard.emit();
    } else if (source == clearDiscountButton) {
      clearDiscount.emit();
    } else if (source == syncPointsButton) {
      syncPoints.emit();
    } else if (source == resetPortalPwdButton) {
      resetPortalPwdSignal.emit();
    }
  }

  public void setCardID(final String cardId) {
    // Null shows an empty label rather than the awaiting-scan text.
    String cardID = cardId;
    if (cardID == null) {
      cardID = "";
    }
    barcodeLabel.setText("<html><h2>" + cardID + "</h2><html>");
  }

  public void setDiscount(final InventoryPriceAdjustment discountAdj) {
    // Null shows the NONE literal; otherwise the button renders the adjustment itself through
    // setData.
    if (discountAdj == null) {
      discountButton.setText(Internationalization.getLiteralFor("NONE"));
    } else {
      discountButton.setData(discountAdj);
    }
  }

  public void showPortalPwdButton(boolean visible) {
    resetPortalPwdButton.setVisible(visible);
  }
  
}
