/*
 * A one-press popup that asks for a discount reason and offers one button for each configured
 * reason. promptForReason builds a single shared instance on first use. It returns the chosen
 * button's text, or null when no reasons exist or nothing was picked.
 */
package zennerex.gui.screens.payment.selectadjustment;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import ordermate.database.misc.ConfigReason;
import ordermate.internationalization.Internationalization;

import zennerex.guikit.dialogs.OnePressPopupWindow;

public class DiscountReasonPopup extends OnePressPopupWindow
{
  /**
   * Filled in place each time constructButtons runs, which happens only while the constructor
   * runs.
   */
  private static List buttons;

  private String result;

  private static DiscountReasonPopup instance;

  private DiscountReasonPopup()
  {
    // constructButtons is static because it has to run before super, while the instance is still
    // being built.
    super(Internationalization.getLiteralFor("WHAT_IS_THE_REASON_FOR_THIS_DISCOUNT"), constructButtons(), 1, 4,
          false, true);
  }

  private static List constructButtons()
  {
    final Object[] reasons = ConfigReason.getAllReasons().toArray();

    // Sized to the reason count. For example, three reasons give three 500 by 80 buttons.
    buttons = new ArrayList(reasons.length);

    for (int i = 0; i < reasons.length; i++)
    {
      final JButton button = new JButton(((ConfigReason)reasons[i]).getReason());

      button.setPreferredSize(new Dimension(500, 80));
      buttons.add(button);
    }
    return buttons;
  }

  public JButton start()
  {
    // Cleared first, so getReason never returns the choice from an earlier showing.
    result = null;
    JButton selectedBtn = super.start();
    if(selectedBtn != null)
    {
        // The reason is the button's label, which is the reason text itself.
        result = selectedBtn.getText();        
    }
    else
    {
        result = null;
    }
    return selectedBtn;
  }

  public String getReason()
  {
    return result;
  }

  public static boolean areReasonsAvailable()
  {
    return ConfigReason.getAllReasons().size() > 0;
  }

  public static String promptForReason()
  {
    String reason = null;
    if (ConfigReason.getAllReasons().size() > 0)
    {
      // Built once, so the reason list is read only when the first prompt happens.
      if (instance == null)
      {
        instance = new DiscountReasonPopup();
      }

      if ((instance.start()) != null)
      {
        reason = instance.getReason();
      }
    }
    return reason;
  }
}
