/*
 * Shows the account's money summary as name and value label pairs on a GraphPaperLayout grid, one
 * line per row from 0 to 7. setAccount writes each value. Where a section does not apply, it
 * blanks both the name and the value so the row looks empty. applyCustomerDisplay styles every
 * label and sets the panel height from the font size. The subtotal and tax rows appear only when
 * SystemProperty reports ex-tax pricing.
 */
package zennerex.gui.customerdisplay.ordering;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.Price;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import ordermate.database.finance.giftvoucher.GiftVoucher;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.VoucherTransactionHelper;
import ordermate.database.gui.FontAttributes;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.customerdisplay.OrderCustomerDisplay;
import ordermate.database.sales.Account;
import ordermate.database.sales.ItemHelper;

import zennerex.gui.customerdisplay.advertising.ImagedPanel;

class OrderingFooterPanel extends ImagedPanel {

		private static final String BLANK = " ";

		private final static int TOP_PAD = 25;
		private final static int BOTTOM_PAD = 25;
		
		private final static int LEFT_PAD = 3;
		private final static int RIGHT_PAD = 3;
		private static final int PERFERREED_HEIGHT = 150;

		private JLabel discountNameLabel;
		private JLabel surchargeNameLabel;
		private JLabel tenderedNameLabel;
		private JLabel changeNameLabel;
		private JLabel paymentsNameLabel;
		private JLabel totalNameLabel;
		private JLabel dueNameLabel;
		private JLabel voucherBalanceNameLabel;
		private JLabel subtotalNameLabel;
		private JLabel totalTaxNameLabel;

		private JLabel discountLabel;
		private JLabel surchargeLabel;
		private JLabel tenderedLabel;
		private JLabel changeLabel;
		private JLabel paymentsLabel;
		private JLabel totalLabel;
		private JLabel dueLabel;
		private JLabel voucherBalanceLabel;
		private JLabel subtotalLabel;
		private JLabel totalTaxLabel;

		private static final String SUBTOTAL_LABEL = "Subtotal:";
		private static final String TOTAL_TAX_LABEL = "Tax:";

		/**
		 * Holds every label made by addLabel, so applyCustomerDisplay can style them all in one
		 * loop.
		 */
		private Set<JLabel> labels = new HashSet<JLabel>();

		public OrderingFooterPanel() {
				super(null);
				setLayout(new GraphPaperLayout(17,8));
				setupComponents();
				// Freezes the size the layout computes now as an explicit preferred size;
				// applyCustomerDisplay later replaces it.
				setPreferredSize(getPreferredSize());
		}

		private void setupComponents() {
				setBackground(null);
				setOpaque(false);

				final int FAR_LEFT = 1;
				final int LEFT = 2;
				final int RIGHT = 9;
				final int FAR_RIGHT = 10;

				// baseIndex is the grid row. Rows 0 to 4 hold subtotal, tax, discount, surcharge
				// and total on the right. Row 5 pairs payments on the left with due on the right,
				// and row 6 pairs tendered with change. Row 7 holds the voucher balance, with its
				// name at far left and its value at far right.
				int baseIndex = 0;

				subtotalNameLabel = addLabel(SUBTOTAL_LABEL, RIGHT, baseIndex, false);
				subtotalLabel = addLabel(BLANK, FAR_RIGHT, baseIndex, true);
				baseIndex++;

				totalTaxNameLabel = addLabel(TOTAL_TAX_LABEL, RIGHT, baseIndex, false);
				totalTaxLabel = addLabel(BLANK, FAR_RIGHT, baseIndex, true);
				baseIndex++;

				discountNameLabel = addLabel("Discount:", RIGHT, baseIndex, false);
				discountLabel = addLabel(BLANK, FAR_RIGHT, baseIndex, true);
				baseIndex++;
				surchargeNameLabel = addLabel("Surcharge:", RIGHT, baseIndex, false);
				surchargeLabel = addLabel(BLANK, FAR_RIGHT, baseIndex, true);
				baseIndex++;
				totalNameLabel = addLabel("Total:", RIGHT, baseIndex, false);
				totalLabel = addLabel(BLANK, FAR_RIGHT, baseIndex, true);
				baseIndex++;
				paymentsNameLabel = addLabel("Payments:", FAR_LEFT, baseIndex, false);
				paymentsLabel = addLabel(BLANK, LEFT, baseIndex, true);
				dueNameLabel = addLabel("Due:", RIGHT, baseIndex, false);
				dueLabel = addLabel(BLANK, FAR_RIGHT, baseIndex, true);
				baseIndex++;
				tenderedNameLabel = addLabel("Tendered:", FAR_LEFT, baseIndex, false);
				tenderedLabel = addLabel(BLANK, LEFT, baseIndex, true);
				changeNameLabel = addLabel("Change:", RIGHT, baseIndex, false);
				changeLabel = addLabel(BLANK, FAR_RIGHT, baseIndex, true);
				baseIndex++;
				voucherBalanceNameLabel = addLabel("Voucher Balance:", FAR_LEFT, baseIndex, false);
				voucherBalanceLabel = addLabel(BLANK, FAR_RIGHT, baseIndex, true);

				setBorder(new EmptyBorder(new Insets(TOP_PAD,LEFT_PAD,BOTTOM_PAD,RIGHT_PAD)));
		}


		/**
		 * Places a label 6 grid cells wide and 1 high at the given column and row, right-aligns
		 * price values, and records the label in labels.
		 */
		private JLabel addLabel(String text, int xLoc, int yLoc, boolean isPrice){
				JLabel label = new JLabel(text);

				if(isPrice){
						label.setHorizontalAlignment(SwingConstants.RIGHT);
				}

				add(label,new Rectangle(xLoc,yLoc,6,1));
				labels.add(label);
				return label;
		}

		public void applyCustomerDisplay(OrderCustomerDisplay display) {
				FontAttributes attributes = display.getFooterAttributes();
				Font font = attributes.generateFont();
				Color colour = attributes.getColour();
				for (JLabel label : labels){
						label.setForeground(colour);
						label.setFont(font);
				}
				// Height covers seven rows at the base size, one row at 1.2 times that size, and
				// the padding; e.g. a 20 pt font gives 140 + 24 + 25 + 25 = 214 px.
				int height = (int) (
						(7*font.getSize2D()) +
						(1.2f*font.getSize2D()) +
						(TOP_PAD) +
						(BOTTOM_PAD));

				// Only the tendered and change pair, on the one enlarged row, get the larger font;
				// every other label keeps the base font set in the loop.
				font = font.deriveFont((1.2f*font.getSize2D()));

				changeNameLabel.setFont(font);
				changeLabel.setFont(font);

				tenderedNameLabel.setFont(font);
				tenderedLabel.setFont(font);

				setPreferredSize(new Dimension(17,height));
		}

		public void setAccount(Account account) {
				// With no account, all value labels are blanked, as are the tendered, change and
				// voucher name labels and the subtotal and tax rows; the other name labels keep
				// whatever text they last had.
				if (account == null){
						surchargeLabel.setText(BLANK);
						discountLabel.setText(BLANK);
						paymentsLabel.setText(BLANK);
						dueLabel.setText(BLANK);
						totalLabel.setText(BLANK);
						tenderedNameLabel.setText(BLANK);
						changeNameLabel.setText(BLANK);
						tenderedLabel.setText(BLANK);
						changeLabel.setText(BLANK);
						voucherBalanceNameLabel.setText(BLANK);
						voucherBalanceLabel.setText(BLANK);
						hideExTaxFields();
				} else {
						List<SalesPriceAdjustment> discounts = account.getPriceAdjHelper().getDiscounts();
						if (!discounts.isEmpty()){
								Price totalDiscounts = getTotalAdjustments(discounts);
								// The summed discount is shown as a positive amount with a leading
								// minus.
								discountLabel.setText("-" + totalDiscounts.toString(true));
								discountNameLabel.setText("Discount:");
						}else{
								discountLabel.setText(BLANK);
								discountNameLabel.setText(BLANK);
						}

						List<SalesPriceAdjustment> surcharges = account.getPriceAdjHelper().getSurcharges();
						if (!surcharges.isEmpty()){
								Price totalSurcharges = getTotalAdjustments(surcharges);
								surchargeLabel.setText(totalSurcharges.toString(true));
								surchargeNameLabel.setText("Surcharge:");
						}else{
								surchargeLabel.setText(BLANK);
								surchargeNameLabel.setText(BLANK);
						}

						totalLabel.setText(account.getTotal().toString(true));

						// Payments shows the account's tendered total, while the Tendered row
						// below shows only the last transaction's figures.
						paymentsLabel.setText(account.getTendered().toString(true));
						dueLabel.setText(account.getDue().toString(true));

						List<FinanceTransaction> txns = account.getFinanceTransactions();
						// Tendered and change come from the last transaction in the list; a null
						// or empty list blanks that row.
						if(txns != null && !txns.isEmpty()){
								(tenderedLabel).setText(txns.get(txns.size()-1).getTendered().toString(true));
								changeLabel.setText(txns.get(txns.size()-1).getChange().toString(true));
								tenderedNameLabel.setText("Tendered:");
								changeNameLabel.setText("Change:");
						}else{
								tenderedNameLabel.setText(BLANK);
								changeNameLabel.setText(BLANK);
								tenderedLabel.setText(BLANK);
								changeLabel.setText(BLANK);

						}

						// The balance shown is the cached value of the last valid voucher redeemed
						// on the account, as found by VoucherTransactionHelper.
						GiftVoucher voucher = VoucherTransactionHelper.getInstance().getLastValidRedeemVoucher(account);
						if (voucher != null){
								voucherBalanceNameLabel.setText("Voucher Balance:");
								voucherBalanceLabel.setText(voucher.getCachedValue().toString(true));
						}else{
								voucherBalanceNameLabel.setText(BLANK);
								voucherBalanceLabel.setText(BLANK);
						}
						updateExTaxFields(account);
				}
		}

		/**
		 * Adds the values starting from zero and returns the absolute value of the sum, so signed
		 * values cancel before the sign is dropped. Adjustments of -2.00 and -3.00 give 5.00,
		 * while -2.00 and 3.00 give 1.00. An empty list gives zero.
		 */
		private Price getTotalAdjustments(List<? extends SalesPriceAdjustment> adjustments) {
				Price price = Price.ZERO_DOLLAR;
				for (SalesPriceAdjustment adj : adjustments){
						price = price.add(adj.getValue());
				}
				return price.abs();
		}

		private void updateExTaxFields(Account account) {
				// Shows the subtotal and tax rows only when the system uses ex-tax pricing;
				// otherwise they are blanked.
				if (SystemProperty.getInstance().isExTax()){
						showExTaxFields(account);
				}else{
						hideExTaxFields();
				}
		}

		private void showExTaxFields(Account account) {
				ItemHelper itemHelper = account.getItemHelper();
				subtotalNameLabel.setText(SUBTOTAL_LABEL);
				totalTaxNameLabel.setText(TOTAL_TAX_LABEL);
				subtotalLabel.setText(itemHelper.getItemTotal().toString());
				totalTaxLabel.setText(itemHelper.getItemTaxTotal().toString());
		}

		private void hideExTaxFields() {
				subtotalNameLabel.setText(BLANK);
				totalTaxNameLabel.setText(BLANK);
				subtotalLabel.setText(BLANK);
				totalTaxLabel.setText(BLANK);
		}
}
