/*
 * Simulates incoming online orders by copying an XML order template from a fixed test folder into
 * the folder named by the online integration config's file watcher path, keeping the template's
 * file name. Each order button passes one template to doOrder. doOrder reads the template line by
 * line and rewrites some lines from the controls as they stand at the moment of the click: the
 * order date, the delivery checkbox, the paid/unpaid override, the account type combo with an
 * optional table, and for the payments template the payments entered through getPayments. The
 * feedback label reports each outcome in text and colour.
 */
package zennerex.gui.dialogs;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.StringUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import ordermate.OrderMate;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.integration.online.OnlineIntegrationConfig;
import ordermate.database.tables.PhysicalTable;
import ordermate.gui.themes.OrderMateTheme;

import zennerex.guikit.dialogs.Dialogs;

/**
 * Permits easy emulation of online orders
 * 
 */
@SuppressWarnings("serial")
public class OnlineOrderingGuiPanel extends JPanel implements ActionListener {
	/**
	 * This is a relative path, so templates are found only when the program's working directory
	 * contains this folder.
	 */
	private static final String PATH = "tests/ordermate/jaxb/exporter/";

	public static enum OnlineOrderFile {
		Simple("simpleSale.xml"),
		Complex("standardTestAccount.xml"),
		Overcharge("simpleOverchargeSale.xml"),
		Undercharge("simpleUnderchargeSale.xml"),
		Dated("simpleSaleWithDateDue.xml"),
		Payments("simpleSalePayments.xml"),
		Custom("");

		private final String fileName;

		private OnlineOrderFile(String txt) {
			this.fileName = txt;
		}

		public String getFileName() {
			return fileName;
		}
	}

	/**
	 * doOrder compares the selection to these entries by position: index 0 writes no account type,
	 * index 1 writes the type only, and indexes 2 and 3 also ask for a table, so reordering the
	 * array changes behaviour.
	 */
	private static final String[] TYPES = { "Default", "KIOSK_TAKEAWAY", "KIOSK_TABLE", "ONLINE_TABLE" };
	private JButton simpleOrderButton, withPaymentButton, complexOrderButton,
			overchargeOrderButton, underchargeOrderButton,
			simpleSaleWithDateDueButton;
	private JLabel feedbackLabel;
	private JPanel paidOverwritePanel;
	/**
	 * Both radio buttons start unselected, and then isPaid lines are copied from the template
	 * unchanged; once one is chosen the ButtonGroup keeps one of them selected.
	 */
	private JRadioButton chkPaid, chkUnpaid;
	private JCheckBox deliveryCheck;
	private JComboBox typeCombo;

	public OnlineOrderingGuiPanel() {
		setupComponents();
		setName("Online");
	}

	/**
	 * getPaymentStatusOverwritePanel must run here before any click, because doOrder reads chkPaid
	 * and chkUnpaid without a null check; the order of the add calls sets the top-to-bottom
	 * layout.
	 */
	private void setupComponents() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		simpleOrderButton = new JButton("Fire Simple Order");
		withPaymentButton = new JButton("Fire Order With Payments");
		complexOrderButton = new JButton("Fire Complex Order");
		overchargeOrderButton = new JButton("Fire Overcharge Order");
		underchargeOrderButton = new JButton("Fire Undercharge Order");
		simpleSaleWithDateDueButton = new JButton("Fire Due Date Order");

		simpleOrderButton.addActionListener(this);
		withPaymentButton.addActionListener(this);
		complexOrderButton.addActionListener(this);
		overchargeOrderButton.addActionListener(this);
		underchargeOrderButton.addActionListener(this);
		simpleSaleWithDateDueButton.addActionListener(this);

		add(simpleOrderButton);
		add(withPaymentButton);
		add(complexOrderButton);
		add(overchargeOrderButton);
		add(underchargeOrderButton);
		add(simpleSaleWithDateDueButton);

		add(getPaymentStatusOverwritePanel());

		typeCombo = new JComboBox(TYPES);
		add(typeCombo);

		add(Box.createVerticalGlue());

		deliveryCheck = new JCheckBox("Delivery");
		add(deliveryCheck);

		feedbackLabel = new JLabel();
		add(feedbackLabel);
	}
	
	private void doOrder(OnlineOrderFile orderFile) {
		File file = new File(PATH + orderFile.fileName);
		OrderMate.LOG.info("Writing from:" + file);
		// When the template is missing, only a red message is shown and nothing is written.
		if (file.exists()) {
			feedbackLabel.setForeground(OrderMateTheme.getDefaultTextColor());
			feedbackLabel.setText("Issuing order");
			String path = OnlineIntegrationConfig.getDefaultInstance()
					.getFileWatcherPath();
			OrderMate.LOG.info("Writing to:" + path + File.separator
					+ orderFile.fileName);
			// SB stays null when opening the template or reading its first line fails, and that
			// null is what skips the write step below.
			StringBuilder SB = null;
			try {
				FileReader fin = new FileReader(file);
				BufferedReader reader = new BufferedReader(fin);
				String line = reader.readLine();
				SB = new StringBuilder();

				String type = (String) typeCombo.getSelectedItem();
				Long tableId = null;
				// Default becomes null so no accountType lines are added; for the table types, an
				// empty name or a name with no active matching PhysicalTable leaves tableId null,
				// and then only accountType is written.
				if (type.equals(TYPES[0])) {
					type = null;
				} else if (type.equals(TYPES[1])) {
					// nothing
				} else if (type.equals(TYPES[2]) || type.equals(TYPES[3])) {
					String table = Dialogs
							.getString("Physical Table Name?");
					if (!StringUtils.isEmpty(table)) {
						PhysicalTable logTable = (PhysicalTable) PersistenceManager
								.getObject(PhysicalTable.class, Query
										.select(PhysicalTable.class)
										.equals(
												PhysicalTable.Properties.NAME,
												table)
										.active(PhysicalTable.class)
										.toString());
						if (logTable != null)
							tableId = logTable.getID();
					}
				}

				// Payments are collected before the loop, so every dialog is answered before any
				// output is built.
				String payments = null;
				if (OnlineOrderFile.Payments.equals(orderFile))
					payments = getPayments();

				// Each line goes to the first rule whose substring test matches, and the whole
				// line is replaced, so anything else on that line is lost; templates need these
				// attributes on lines of their own. For example, a line containing orderDate=
				// becomes orderDate="…" with the current local time in yyyy-MM-dd'T'HH:mm:ss form.
				while (line != null) {
					if (line.contains("orderDate=")) {
						SB.append("orderDate=\"");
						SB.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
								.format(new Date()) + "\"");
					} else if (line.contains("delivery")) {
						// Any line containing "delivery" anywhere matches; the "\r\n" here plus
						// the "\n" appended after every line leave a blank line behind it.
						SB.append("delivery=\""); 
						SB.append(deliveryCheck.isSelected());
						SB.append("\"\r\n");
					} else if (line.contains("isPaid=")
							&& (chkPaid.isSelected() || chkUnpaid.isSelected())) {
						// write what the user selected instead of what are in
						// the file.
						if (chkPaid.isSelected())
							SB.append("isPaid=\"true\"");
						else
							SB.append("isPaid=\"false\"");
					} else if (type != null && line.contains("extHRef=")) {
						// The extHRef line is kept as it is, and accountType and, if a table was
						// found, extWebTableID are added after it as single-quoted attributes.
						SB.append(line);
						SB.append("\r\naccountType='");
						SB.append(type);
						SB.append("'\r\n");
						if (tableId != null) {
							SB.append("extWebTableID='");
							SB.append(tableId);
							SB.append("'\r\n");
						}
					} else if (payments != null && line.endsWith("<payment/>"))
						SB.append(payments);
					else
						SB.append(line);
					// Every output line ends with "\n", whatever line endings the template used.
					SB.append("\n");
					line = reader.readLine();
				}
				reader.close();
			} catch (IOException ex) {
				feedbackLabel.setText("Problem reading:" + orderFile.fileName);
				feedbackLabel.setForeground(Color.RED);
			}
			if (SB != null) {
				try {
					// FileWriter replaces any file of the same name already in the watched folder.
					FileWriter writer = new FileWriter(new File(path
							+ File.separator + orderFile.fileName));
					writer.write(SB.toString());
					writer.flush();
					writer.close();
					feedbackLabel.setText("Issued online order");
					feedbackLabel.setForeground(Color.GREEN);
				} catch (IOException ex) {
					feedbackLabel.setText("Problem writing:"
							+ orderFile.fileName);
					feedbackLabel.setForeground(Color.ORANGE);
				}
			}
		} else {
			feedbackLabel.setForeground(Color.RED);
			feedbackLabel.setText("This option is not available.");
		}
	}

	/**
	 * The panel is built once and cached. The radio buttons also report to this class's
	 * actionPerformed, which takes no action for them because their sources match no order button.
	 */
	private JPanel getPaymentStatusOverwritePanel() {
		if (paidOverwritePanel == null) {
			paidOverwritePanel = new JPanel();
			paidOverwritePanel.setLayout(new BoxLayout(paidOverwritePanel,
					BoxLayout.Y_AXIS));
			JLabel label = new JLabel(
					"Overwrite the payment status from the XML file as:");
			ButtonGroup group = new ButtonGroup();
			if (chkPaid == null) {
				chkPaid = new JRadioButton("Order 'paid'");
				chkPaid.addActionListener(this);
				chkUnpaid = new JRadioButton("Order 'not paid'");
				chkUnpaid.addActionListener(this);
				group.add(chkPaid);
				group.add(chkUnpaid);
			}
			paidOverwritePanel.add(label);
			paidOverwritePanel.add(chkPaid);
			paidOverwritePanel.add(chkUnpaid);
		}
		return paidOverwritePanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Dispatch is by source identity against the six order buttons; any other source does
		// nothing.
		if (e.getSource() == simpleOrderButton) {
			doOrder(OnlineOrderFile.Simple);
		} else if (e.getSource() == withPaymentButton) {
			doOrder(OnlineOrderFile.Payments);
		} else if (e.getSource() == complexOrderButton) {
			doOrder(OnlineOrderFile.Complex);
		} else if (e.getSource() == overchargeOrderButton) {
			doOrder(OnlineOrderFile.Overcharge);
		} else if (e.getSource() == underchargeOrderButton) {
			doOrder(OnlineOrderFile.Undercharge);
		} else if (e.getSource() == simpleSaleWithDateDueButton) {
			doOrder(OnlineOrderFile.Dated);
		}
	}

	/**
	 * Keeps asking for amounts until the dialog returns Double.MIN_VALUE, which ends the whole
	 * loop. Each accepted amount is followed by a cash drawer choice and a payment type choice and
	 * adds one <payment …/> element, with no separator between elements. Cancelling at the first
	 * prompt returns an empty string, which still replaces the <payment/> placeholder and so
	 * removes it.
	 */
	private String getPayments() {
		StringBuilder SB = new StringBuilder();
		boolean done = false;
		while (!done) {
			Price price = null;
			while (price == null) {
				double P = Dialogs
						.getPriceDouble("Please choose the amount to pay ");
				if (P == Double.MIN_VALUE) {
					done = true;
					// ZERO_DOLLAR only ends the inner loop; because done is true, it is never
					// written.
					price = Price.ZERO_DOLLAR;
				} else {
					try {
						price = new Price(P, 0.01);
					} catch (Exception ex) {
						OrderMate.LOG.info("Cannot parse price:", ex);
						JOptionPane.showMessageDialog(this, P
								+ " is an invalid price");
					}
				}
			}
			if (!done) {
				// Every CashDrawer row is loaded with no filter, once for each payment entered.
				List<CashDrawer> drawers = PersistenceManager.getObjectList(
						CashDrawer.class, Query.select(CashDrawer.class)
								.toString());
				CashDrawer cd = (CashDrawer) Dialogs
						.displaySelectionDialog(
								"Choose your cashdrawer (cancel for none)",
								drawers);
				List<FinanceUnit> units = FinanceUnit.getAllUnits();
				FinanceUnit funit = (FinanceUnit) Dialogs.displaySelectionDialog(
						"Choose your Payment Type (cancel for none)", units);
				SB.append("<payment amount=\"");
				SB.append(price.toString(false));
				SB.append("\" ");
				// Cancelling either selection leaves its attribute out of the element.
				if (cd != null) {
					SB.append("cashdrawerName=\"");
					SB.append(cd.getLabel());
					SB.append("\" ");
				}
				if (funit != null) {
					SB.append("paymentType=\"");
					SB.append(funit.getLabel());
					SB.append("\" ");
				}
				SB.append("/>");
			}
		}
		return SB.toString();
	}
}
