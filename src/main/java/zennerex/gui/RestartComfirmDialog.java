/*
 * Builds a red-bordered restart confirmation popup with a warning message and three labelled check
 * buttons on a grid. The OK button stays disabled until the risk acknowledgement button is
 * selected, and it is disabled again if that button is cleared. The cash drawer and print buttons
 * start selected, and callers read them through openCashdrawers and printReceipts.
 */
package zennerex.gui;

import au.com.ordermate.gui.GraphPaperLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;

import zennerex.guikit.components.CustomCheckButton;
import zennerex.guikit.dialogs.PopupWindow;

public class RestartComfirmDialog extends PopupWindow {
    /**
     * Kept as fields because the two getters read them, while the risk button is a final local
     * that only the listener needs.
     */
    private CustomCheckButton openCashDrawButton;
    private CustomCheckButton printAccountsButton;

    public RestartComfirmDialog() {
        ImageIcon icon = new ImageIcon(getClass().getResource("/zennerex/images/warning_large.png"));

        JPanel restartPanel = new JPanel(new BorderLayout());
        Border border = BorderFactory.createLineBorder(Color.red, 15);

        openCashDrawButton = new CustomCheckButton(true);
        printAccountsButton = new CustomCheckButton(true);
        // Starts unselected, so confirming needs an explicit tap.
        final CustomCheckButton knowRiskButton = new CustomCheckButton(false);

        knowRiskButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Each time the button fires, the OK button's enabled state is set to match its
                // selection.
                if (knowRiskButton.isSelected()) {
                    setOkButtonEnable(true);
                } else {
                    setOkButtonEnable(false);
                }
            }
        });

        setOkButtonVisible(true);
        // Starting disabled matches the unselected risk button.
        setOkButtonEnable(false);

        setCancelButtonVisible(true);

        setText("Safe Restart");
        JLabel messageLabel = new JLabel("<html>" + Internationalization.getLiteralFor("THERE_ARE_RISKS_PERFORMING_RESTART") + "<br><br>"
                + Internationalization.getLiteralFor("THIS_ACTION_WILL_RESTART_ALL_TERMINALS_AND_WILL_CAUSE_UNSAVED_DATA_LOSS") + "<br>" + Internationalization.getLiteralFor("PLEASE_ENSURE_ALL_DATA_HAS_BEEN_SAVED") + "</html>", icon, SwingConstants.LEFT);
        messageLabel.setFont(OrderMateTheme.getMediumFont());

        // Each row below gives its label x 0 and width 25 and its button x 25 and width 5, which
        // fills the width of 30. The rows start at 3, 10 and 17 with height 5, so the last row
        // ends at 22.
        JPanel buttonPanel = new JPanel(new GraphPaperLayout(new Dimension(30, 22)));


        JLabel openDraw = new JLabel(Internationalization.getLiteralFor("OPEN_CASH_DRAWERS"));
        openDraw.setFont(OrderMateTheme.getMediumFont());

        JLabel printAccounts = new JLabel(Internationalization.getLiteralFor("PRINT_ALL_OPEN_ACCOUNTS"));
        printAccounts.setFont(OrderMateTheme.getMediumFont());

        JLabel knowRisk = new JLabel(Internationalization.getLiteralFor("I_UNDERSTAND_THERE_ARE_RISKS_TO_PERFORM_RESTARTING"));
        knowRisk.setFont(OrderMateTheme.getMediumFont());


        buttonPanel.add(openDraw, new Rectangle(0, 3, 25, 5));
        buttonPanel.add(openCashDrawButton, new Rectangle(25, 3, 5, 5));

        buttonPanel.add(printAccounts, new Rectangle(0, 10, 25, 5));
        buttonPanel.add(printAccountsButton, new Rectangle(25, 10, 5, 5));

        buttonPanel.add(knowRisk, new Rectangle(0, 17, 25, 5));
        buttonPanel.add(knowRiskButton, new Rectangle(25, 17, 5, 5));


        restartPanel.add(messageLabel, BorderLayout.NORTH);
        restartPanel.add(buttonPanel, BorderLayout.SOUTH);

        setComponent(restartPanel);

        // A 15-pixel red line border plus a red background frame the popup.
        setBorder(border);
        setBackground(Color.red);
    }

    /**
     * True when the open cash drawers button is selected, which it is by default.
     */
    public boolean openCashdrawers() {
        return openCashDrawButton.isSelected();
    }

    /**
     * Reads the print-all-open-accounts button.
     */
    public boolean printReceipts() {
        return printAccountsButton.isSelected();
    }
}
