/*
 * Decides which finance unit pays the current account and whether its surcharge applies, prompting
 * in popups when needed. confirmUnit takes the given unit or the first available one, returns at
 * once when the skip feature is on, and otherwise opens a chooser or a confirm popup depending on
 * surcharges. Both popups write their check box state into the shared surcharged flag that
 * isSurcharged reports. The account's amount due and the unit are passed to the surcharge
 * calculator for every displayed total. A cancelled popup makes confirmUnit return null.
 */
package zennerex.gui.screens.selectaccount.quicksale;

import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.config.ExperimentalFeature;
import ordermate.database.finance.FinanceSurchargeCalculator;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.sales.Account;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;

import zennerex.guikit.dialogs.PopupWindow;

/**
 * Encapsulates the GUI used to confirm or select the payment unit.
 */
class ConfirmFinanceUnit {

    /**
     * Percent pattern multiplies by 100, for example 0.015 shows as 1.5% and 0.02 as 2.0%.
     */
    private DecimalFormat format = new DecimalFormat("0.0##%"); // Format for surcharge display
    private final Account theAccount;
    private final List<FinanceUnit> units;
    /**
     * Starts true and changes only when a popup's check box is toggled, so it stays true when no
     * popup opens.
     */
    private boolean surcharged = true;

    ConfirmFinanceUnit(Account currentAccount, List<FinanceUnit> availableUnits) {
        theAccount = currentAccount;
        units = availableUnits;
    }

    /**
     * Determines which units to use, showing GUIs if necessary.
     */
    FinanceUnit confirmUnit(FinanceUnit currentUnit) {
        // Without a current unit the list must be non-empty, since its first unit is the default.
        FinanceUnit toReturn = currentUnit != null ? currentUnit : units.get(0);

        // A missing feature, or one whose value is false, falls through to the prompts.
        ExperimentalFeature exp = ExperimentalFeature.find("Skip Quick Eftpos Prompt");
        if (exp != null) {
            if (exp.getBooleanValue(false)) {
                return toReturn;
            }
        }

        if (currentUnit == null) { // If we don't have a unit, prompt to select one if the surcharge on the default unit is different to the others
            double surcharge = toReturn.getSurcharge();
            boolean surchargeDifferent = false;
            for (FinanceUnit unit : units) {
                // Compares with a tolerance; for example a default of 0.015 against another of
                // 0.015 is equal, while 0 against 0.015 differs and opens the chooser.
                if (Math.abs(surcharge - unit.getSurcharge()) > 0.00001) {
                    surchargeDifferent = true;
                    break;
                }
            }
            if (surchargeDifferent) {
                // The chooser's result replaces the default, and is null when the popup is
                // cancelled.
                toReturn = showChooseDialog();
            }
        } else { // If we already have a unit, prompt to confirm it if it has any kind of surcharge.
            // Any surcharge above 0.0001 needs confirmation; a unit with no surcharge is returned
            // without a popup.
            if (currentUnit.getSurcharge() > 0.0001) {
                toReturn = showConfirmDialog(currentUnit);
            }
        }
        return toReturn;
    }

    /**
     * Displays a dialog to allow the user to choose between different finance units.
     */
    private FinanceUnit showChooseDialog() {
        SelectUnitPanel panel = new SelectUnitPanel();
        // Returns the unit recorded by gotUnit when the popup's start call returns true, otherwise
        // null.
        if (panel.startFillTheFrame()) {
            return panel.getSelectedUnit();
        } else {
            return null;
        }
    }

    /**
     * Shows the dialog to confirm the surcharged finance unit.
     */
    private FinanceUnit showConfirmDialog(FinanceUnit currentUnit) {
        ConfirmUnitPanel panel = new ConfirmUnitPanel(currentUnit);
        if (panel.start()) {
            return currentUnit;
        } else {
            return null;
        }
    }

    public boolean isSurcharged() {
        return surcharged;
    }

    /**
     * Panel to confirm the finance unit and its surcharge.
     */
    class ConfirmUnitPanel extends PopupWindow implements ActionListener {

        private JCheckBox surchargeCheck;
        private JLabel amountDueLabel;
        private JLabel totalLabel;
        private final FinanceUnit unit;

        /**
         * Lays out four rows: the prompt, the amount due, the permission-wrapped surcharge check
         * box and the total.
         */
        public ConfirmUnitPanel(FinanceUnit unit) {
            this.unit = unit;

            amountDueLabel = new JLabel();
            totalLabel = new JLabel();
            surchargeCheck = new JCheckBox("Apply Surcharge");
            surchargeCheck.setSelected(true);
            surchargeCheck.setName("surchargeCheck");
            surchargeCheck.addActionListener(this);
            surchargeCheck.setRolloverEnabled(false);
            surchargeCheck.setIcon(IconLoader.get("/zennerex/images/cancel32.png"));
            surchargeCheck.setSelectedIcon(IconLoader.get("/zennerex/images/ok32.png"));

            // Wraps the check box with the REMOVE_PAYMENT_SURCHARGE permission.
            StandardSecurityDecorator decorator = new StandardSecurityDecorator(surchargeCheck, AllPermissions.REMOVE_PAYMENT_SURCHARGE);

            JPanel holder = new JPanel();
            holder.setLayout(new GridLayout(4, 1));
            holder.add(new JLabel("This payment incurs a surcharge, do you wish to proceed?"));
            holder.add(amountDueLabel);
            holder.add(decorator);
            holder.add(totalLabel);
            surchargeCheck.addActionListener(this);

            setComponent(holder);

            // Fills the labels before the popup is shown.
            update();
        }

        private void update() {
            Price due = theAccount.getDue();
            // The surcharge is computed on the full amount due with a zero second amount; when
            // checked, the total is due plus surcharge.
            Price surcharge = FinanceSurchargeCalculator.calculateSurcharge(due, Price.ZERO_DOLLAR, unit);

            amountDueLabel.setText("Amount Due: " + due.toString());

            if (surchargeCheck.isSelected()) {
                surchargeCheck.setText("Surcharge: " + surcharge.toString());
                totalLabel.setText("<html><h2>Total: " + due.add(surcharge).toString() + "</h2></html>");
            } else {
                surchargeCheck.setText("Surcharge: " + Price.ZERO_DOLLAR.toString());
                totalLabel.setText("<html><h2>Total: " + due + "</h2></html>");
            }
        }

        public void actionPerformed(ActionEvent e) {
            if(e.getSource() == surchargeCheck) {
                // Copies the check state to the outer flag so isSurcharged reflects the last
                // toggle, then refreshes the labels.
                surcharged = surchargeCheck.isSelected();
                update();
            }
        }
    }

    /**
     * Dialog to select a finance unit.
     */
    class SelectUnitPanel extends PopupWindow implements Renderer, ActionListener {

        private JCheckBox surchargeCheck;
        private CustomScrollPane scrolly;
        private JPanel holder;
        private JLabel amountDueLabel;
        private FinanceUnit unit = null;
        RendererScrollPaneModel<FinanceUnit> model;

        public SelectUnitPanel() {
            // Setup GUI Components
            setupComponents();
            // With OK removed, a unit is chosen only by pressing its button, which calls gotUnit;
            // Cancel leaves the unit null.
            getNavBar().removeRight(getNavBar().getOkButton());
            getNavBar().getCancelButton().setText("Cancel");
            getNavBar().setText("Please select the payment type");
        }

        private void setupComponents() {
            holder = new JPanel(new BorderLayout());

            JPanel northPanel = new JPanel(new GridLayout(2, 3));
            amountDueLabel = new JLabel("<html><h1>Amount Due: " + theAccount.getDue() + "</h1></html>");
            amountDueLabel.setName("amountDue");
            northPanel.add(amountDueLabel, BorderLayout.NORTH);

            surchargeCheck = new JCheckBox("Apply Surcharge");
            surchargeCheck.setSelected(true);
            surchargeCheck.setName("surchargeCheck");
            surchargeCheck.addActionListener(this);
            surchargeCheck.setRolloverEnabled(false);
            surchargeCheck.setIcon(IconLoader.get("/zennerex/images/cancel32.png"));
            surchargeCheck.setSelectedIcon(IconLoader.get("/zennerex/images/ok32.png"));

            StandardSecurityDecorator decorator = new StandardSecurityDecorator(surchargeCheck, AllPermissions.REMOVE_PAYMENT_SURCHARGE);

            northPanel.add(decorator, BorderLayout.CENTER);

            holder.add(northPanel, BorderLayout.NORTH);

            // This panel acts as the renderer, so the model asks it to create and fill a row for
            // each available unit.
            model = new RendererScrollPaneModel<FinanceUnit>(SelectUnitPanel.this, 2, 5);
            model.addObjects(units);

            scrolly = new CustomScrollPane(model);
            holder.add(scrolly, BorderLayout.CENTER);
            setComponent(holder);
        }

        public Component createComponent() {
            return new FinanceUnitRenderer();
        }

        /**
         * Binds the unit at this index to a row that createComponent built.
         */
        public void setupComponent(Component component, Object object, int index) {
            ((FinanceUnitRenderer) component).setUnit((FinanceUnit) object);
        }

        /**
         * Records the clicked unit, then closes as OK so getSelectedUnit returns it.
         */
        void gotUnit(FinanceUnit newUnit) {
            unit = newUnit;
            gotOk();
        }

        FinanceUnit getSelectedUnit() {
            return unit;
        }

        public void actionPerformed(ActionEvent e) {
            if(e.getSource() == surchargeCheck) {
                surcharged = surchargeCheck.isSelected();
                // Sets the same model again after the toggle so rows can be built again with the
                // new check state.
                scrolly.setModel(model);
            }
        }

        /**
         * Renderer for the finance units.
         */
        class FinanceUnitRenderer extends JPanel implements ActionListener {

            private FinanceUnit unit;
            private JButton button = new JButton();
            private JLabel detailsLabel;

            FinanceUnitRenderer() {
                super(new GridLayout(1, 2));
                button.addActionListener(this);
                detailsLabel = new JLabel();
            }

            /**
             * Sets the button icon, text and details label from the unit, then adds both to the
             * row.
             */
            void setUnit(FinanceUnit object) {
                unit = object;

                button.setIcon(IconLoader.get(determineIcon()));
                button.setText(object.getLabel());
                button.setHorizontalTextPosition(SwingConstants.CENTER);
                button.setVerticalTextPosition(SwingConstants.BOTTOM);

                detailsLabel.setText(determineDetails());

                add(button, BorderLayout.WEST);
                add(detailsLabel, BorderLayout.CENTER);
            }

            /**
             * Units that are not of credit type keep the first path; credit units pick an icon by
             * case-insensitive label match against four card names, and any other label gets the
             * generic card icon.
             */
            private String determineIcon() {
                String toReturn = "/zennerex/images/dcard.png";
                if (FinanceUnit.CREDIT_TYPE.toString().equals(unit.getType())) {
                    if ("Visa".equalsIgnoreCase(unit.getLabel())) {
                        toReturn = "/zennerex/images/cardvisa.png";
                    } else if ("Mastercard".equalsIgnoreCase(unit.getLabel())) {
                        toReturn = "/zennerex/images/cardmastercard.png";
                    } else if ("Amex".equalsIgnoreCase(unit.getLabel())) {
                        toReturn = "/zennerex/images/cardamex.png";
                    } else if ("Diners".equalsIgnoreCase(unit.getLabel())) {
                        toReturn = "/zennerex/images/carddiners.png";
                    } else {
                        toReturn = "/zennerex/images/card.png";
                    }
                }
                return toReturn;
            }

            private String determineDetails() {
                // Calculate the surcharge on the amount due.
                Price due = theAccount.getDue();

                // Format into an html string
                StringBuilder SB = new StringBuilder("<html>");
                // Reads the enclosing panel's check box, so the text follows the current surcharge
                // choice.
                if (surchargeCheck.isSelected()) {
                    Price surcharge = FinanceSurchargeCalculator.calculateSurcharge(due, Price.ZERO_DOLLAR, unit);
                    // A zero surcharge is shown in gray; the font close tag is appended in both
                    // branches.
                    if (Price.ZERO_DOLLAR.approximatelyEquals(surcharge)) {
                        SB.append("<br><font color='gray'>");
                    } else {
                        SB.append("<br>");
                    }
                    // Shows the unit's rate and the computed amount, for example a rate of 0.015
                    // on 100.00 due reads 1.5% followed by the calculator's amount.
                    SB.append("Surcharge (").append(format.format(unit.getSurcharge())).append("): ").append(surcharge).append("</font>");
                    SB.append("<br><h2>Total: ").append(due.add(surcharge)).append("</h2>");
                } else {
                    SB.append("<h2>Total: ").append(due).append("</h2>");
                }
                SB.append("</html>");
                return SB.toString();
            }

            /**
             * Pressing a row's button selects that row's unit.
             */
            public void actionPerformed(ActionEvent e) {
                gotUnit(unit);
            }
        }
    }
}
