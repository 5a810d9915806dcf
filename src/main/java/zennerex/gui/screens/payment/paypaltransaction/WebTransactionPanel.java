/*
 * A Swing panel that shows the PayPal payment figures: amount due, paid, tip, their subtotal and
 * the remaining balance. The owning screen pushes new amounts in through setDetails. The paid and
 * tip values are buttons, and pressing one emits the matching signal with no arguments, so
 * listeners decide how to edit that amount. Tip editing sits behind a TIPS permission decorator,
 * so it is enabled through the decorator.
 */
package zennerex.gui.screens.payment.paypaltransaction;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.AbstractComponentDecorator;
import au.com.ordermate.util.Price;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class WebTransactionPanel extends JPanel implements ActionListener
{
  /**
   * The inner grids are 10 columns wide. Labels take columns 0 to 6 and values take columns 7 to
   * 9, which fills each row exactly.
   */
  final private static int LABEL_START = 0;

  final private static int LABEL_WIDTH = 7;

  final private static int LABEL_HEIGHT = 1;

  /**
   * Values start right after the label span, so changing LABEL_WIDTH moves them and shrinks the
   * space left for COMPONENT_WIDTH.
   */
  final private static int COMPONENT_START = WebTransactionPanel.LABEL_WIDTH;

  final private static int COMPONENT_WIDTH = 3;

  final private static int COMPONENT_HEIGHT = 1;

  /**
   * Both signals are emitted from actionPerformed, one for each button, and carry no payload.
   */
  public final Signal paidSelected = Signals.createSignal();

  public final Signal tipSelected = Signals.createSignal();

  /**
   * This wrapper, not the tip button itself, is what sits in the layout and what setTipEnabled
   * switches.
   */
  private final AbstractComponentDecorator tipSecurityDecorator;

  private JLabel due;

  private JLabel subTotal;

  private JLabel balance;

  private JButton paid;

  private JButton tip;

  public WebTransactionPanel()
  {
    // Outer 20 by 20 grid whose whole area is given to textPanel.
    super(new GraphPaperLayout(new Dimension(20, 20)));

    // Five rows: due in row 0, the titled subtotal group across rows 1 to 3, and balance in row 4.
    final JPanel textPanel = new JPanel(new GraphPaperLayout(new Dimension(10, 5), 0, 0));
    add(textPanel, new Rectangle(0, 0, 20, 20));

    textPanel.add(new JLabel("<html><h2>" + Internationalization.getLiteralFor("DUE") + "</h2></html>"),
                  new Rectangle(LABEL_START, 0, LABEL_WIDTH, LABEL_HEIGHT));
    due = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
    textPanel.add(due, new Rectangle(COMPONENT_START, 0, COMPONENT_WIDTH, COMPONENT_HEIGHT));

    // Three rows inside the group: paid, tip and subtotal.
    final JPanel group1 = new JPanel(new GraphPaperLayout(new Dimension(10, 3), 5, 5));
    group1.setBorder(new TitledBorder(Internationalization.getLiteralFor("SUBTOTAL")));
    textPanel.add(group1, new Rectangle(0, 1, 10, 3));

    group1.add(new JLabel(Internationalization.getLiteralFor("PAID")), new Rectangle(LABEL_START, 0, LABEL_WIDTH,
                                                                                     LABEL_HEIGHT));
    paid = new JButton(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
    // The panel listens to its own buttons, and actionPerformed tells them apart by event source.
    paid.addActionListener(this);
    group1.add(paid, new Rectangle(COMPONENT_START, 0, COMPONENT_WIDTH, COMPONENT_HEIGHT));
    paid.setName("paid");

    group1.add(new JLabel(Internationalization.getLiteralFor("TIP")), new Rectangle(LABEL_START, 1, LABEL_WIDTH,
                                                                                    LABEL_HEIGHT));
    tip = new JButton(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
    tip.addActionListener(this);
    // The decorator is built around tip after the listener is added. It is added to group1 in
    // place of the bare button.
    tipSecurityDecorator = new StandardSecurityDecorator(tip, AllPermissions.TIPS);
    group1.add(tipSecurityDecorator, new Rectangle(COMPONENT_START, 1, COMPONENT_WIDTH, COMPONENT_HEIGHT));

    group1.add(new JLabel("       " + Internationalization.getLiteralFor("SUB_TOTAL")), new Rectangle(LABEL_START, 2,
                                                                                                      LABEL_WIDTH,
                                                                                                      LABEL_HEIGHT));
    subTotal = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
    group1.add(subTotal, new Rectangle(COMPONENT_START, 2, COMPONENT_WIDTH, COMPONENT_HEIGHT));

    textPanel.add(new JLabel("<html><h2>" + Internationalization.getLiteralFor("BALANCE") + "</h2></html>"),
                  new Rectangle(LABEL_START, 4, LABEL_WIDTH, LABEL_HEIGHT));
    balance = new JLabel(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
    textPanel.add(balance, new Rectangle(COMPONENT_START, 4, COMPONENT_WIDTH, COMPONENT_HEIGHT));
  }

  public void setDetails(final Price dueAmount, final Price paidAmount, final Price tipAmount)
  {
    // The due and balance labels are wrapped in an h2 heading to match their captions. Paid and
    // tip show plain text.
    due.setText("<html><h2>" + dueAmount + "</h2></html>");
    paid.setText(paidAmount.toString());
    tip.setText(tipAmount.toString());

    // The subtotal is tip plus paid. For example, paid 20.00 and tip 2.50 gives 22.50.
    subTotal.setText((new Price(tipAmount.doubleValue() + paidAmount.doubleValue(), 0.01).toString()));

    // The balance leaves out the tip and only subtracts paid from due. For example, due 30.00,
    // paid 35.00 and tip 5.00 gives -5.00.
    final Price balancePrice = new Price(dueAmount.doubleValue() - paidAmount.doubleValue(),
            0.01);
    // Zero counts as non-negative, so an exact payment shows in the normal colour and only an
    // overpayment turns red.
    if (balancePrice.doubleValue() >= 0)
    {
      balance.setText("<html><h2>" + balancePrice + "</h2></html>");
    }
    else
    {
      balance.setText("<html><h2><font color=\"red\">" + balancePrice + "</font></h2></html>");
    }
  }

  public void setPaidEnabled(final boolean enabled)
  {
    paid.setEnabled(enabled);
  }

  public void setTipEnabled(final boolean enabled)
  {
    // This goes through the decorator so the permission wrapper, not just the button, receives the
    // enabled state.
    tipSecurityDecorator.setEnabled(enabled);
  }

  public FinanceUnit getSelectedSubType()
  {
    // The same finance unit is returned on every call, whatever has been shown or pressed.
    return FinanceUnit.getUnitForName("PayPal");
  }

  public void actionPerformed(final ActionEvent e)
  {
    if (e.getSource() == paid)
    {
      paidSelected.emit();
    }
    else if (e.getSource() == tip)
    {
      tipSelected.emit();
    }
  }

}
