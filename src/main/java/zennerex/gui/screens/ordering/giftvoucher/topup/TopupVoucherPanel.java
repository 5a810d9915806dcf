/*
 * Builds the voucher top-up form: a price keypad, lines for the voucher's current value, deposit
 * and total, one toggle per preset top-up price, an amount-chargeable toggle and an expiry date
 * button. The preset toggles and the chargeable toggle share one button group, and a click on any
 * of them parses its text back into a price that loads the keypad and the info labels. Keypad
 * edits recompute the same labels and emit chargeableUpdated. The chargeable toggle's text
 * therefore holds the current amount, and getChargeableAmount reads it back. Picking a date in the
 * calendar dialog stores it, relabels the button and emits expiryDateUpdate.
 */
package zennerex.gui.screens.ordering.giftvoucher.topup;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.HtmlUtils;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

import ordermate.database.finance.giftvoucher.GiftVoucher;
import ordermate.database.users.AllPermissions;
import ordermate.gui.keypad.Keypad;
import ordermate.gui.keypad.PriceModel;
import ordermate.gui.modify.security.SecurityDecorator;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.dialogs.MonthlyCalendarDialog;

class TopupVoucherPanel extends JPanel implements ActionListener
{
	public static final int PAID_EDIT = 1;
	public static final int TIP_EDIT = 2;
	public static final int TENDERED_EDIT = 3;
	/**
	 * Grid columns inside each group panel: labels take columns 0 to 5 and components take columns
	 * 6 to 9, filling a 10-column row.
	 */
	private static int LABEL_START = 0;
	private static int LABEL_WIDTH = 6;
	private static int COMPONENT_START = LABEL_WIDTH;
	private static int COMPONENT_WIDTH = 4;
	
	private JToggleButton[] quickTopup;
	private JToggleButton chargeable;
	private JButton expiryDateButton;
	private Keypad keypad;
	private ButtonGroup buttonGroup;
	private JLabel currentValue;
	private JLabel valueDeposited;
	private JLabel total;
	private Price[] preSetTopupPrices;
	private GiftVoucher giftVoucher;
	private Date expiryDate;
	private SecurityDecorator expiryDateDecorator;
	/**
	 * Carries the amount from each keypad change; the screen listens to it to track the amount and
	 * enable OK.
	 */
	public final Signal<Price,?,?,?, ?> chargeableUpdated = Signals.createSignal( Price.class, "chargeableValue" );
	/**
	 * Carries the new expiry date after a calendar pick, or null when no expiry was chosen.
	 */
	public final Signal<Date,?,?,?, ?> expiryDateUpdate = Signals.createSignal( Date.class, "expiryDate" );

	
	/**
	 * The fields and the button group must exist before the setup calls, because those calls read
	 * the voucher, the default expiry, the preset prices and quickTopup. The keypad panel is built
	 * first, so the keypad exists when the signal is connected at the end.
	 */
	public TopupVoucherPanel(GiftVoucher voucher, Date expiryDefaultDate, Price...quickTopupPrices)
	{
		// The outer grid is 25 by 22 cells. Children are placed by Rectangles in cell units: the
		// text panel is on the left, and the right column stacks the keypad (rows 1–15), the
		// chargeable group (16–18) and the expiry group (19–21).
		super( new GraphPaperLayout( new Dimension( 25, 22 ) ) );
		
		this.preSetTopupPrices = quickTopupPrices;
		this.giftVoucher = voucher;
		this.expiryDate = expiryDefaultDate;
		
		
		quickTopup = new JToggleButton[quickTopupPrices.length];
		buttonGroup = new ButtonGroup();
		
		JPanel textPanel = new JPanel( new GraphPaperLayout( new Dimension( 10, 10 ), 0, 0 ) );
		add( textPanel, new Rectangle( 1, 0, 11, 20 ) );
		
		setupKeypadPanel();
		
		setupVoucherInfoPanel(textPanel);
		
		setupQuickTopupPanel(textPanel);
		
		setupAmountChargeablePanel(textPanel);
		
		setupExpiryDatePanel(textPanel);
		
		// The slot is named by a string, so renaming keypadUpdated also means changing this
		// string.
		keypad.updated.connect(this, "keypadUpdated");
	}

	private void setupAmountChargeablePanel(JPanel textPanel)
	{
		JPanel amountChargeableGroupPanel = new JPanel( new GraphPaperLayout( new Dimension( 10,3 ), 5, 5 ) );
		
		amountChargeableGroupPanel.setBorder(new TitledBorder(Internationalization.getLiteralFor("AMOUNT_CHARGEABLE")));
		amountChargeableGroupPanel.add(makeLabel("AMOUNT_CHARGEABLE", OrderMateTheme.getMediumFont(), null, null), new Rectangle(LABEL_START,0,LABEL_WIDTH,3));
		
		// Starts on the zero literal; updateInfo overwrites its text whenever the amount changes,
		// and getChargeableAmount parses that text.
		chargeable = new JToggleButton(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
		chargeable.setName("chargeableButton");
		chargeable.setFont(OrderMateTheme.getMediumFont());
		chargeable.addActionListener(this);
		buttonGroup.add(chargeable);								
		amountChargeableGroupPanel.add(chargeable, new Rectangle(COMPONENT_START, 0, COMPONENT_WIDTH, 3));
		add(amountChargeableGroupPanel, new Rectangle(13, 16, 11, 3));
		
	}


	private void setupVoucherInfoPanel(JPanel textPanel)
	{
		JPanel voucherInfoPanel = new JPanel( new GraphPaperLayout( new Dimension( 10,3 ), 0, 0 ) );
		// The info text replaces the literal with the voucher's cached value. updateInfo later
		// parses this label back into a Price for the total, so it must stay in a form Price
		// accepts.
		currentValue = makeLabel("DOLLAR_ZERO_DOT_ZERO", OrderMateTheme.getSmallFont(), "currentValueLabel", giftVoucher.getCachedValue().toString());
	
		voucherInfoPanel.add(makeLabelForComponent("CURRENT_VALUE", OrderMateTheme.getSmallFont(), null, null, currentValue), new Rectangle(LABEL_START,0,LABEL_WIDTH,1));
		voucherInfoPanel.add(currentValue, new Rectangle(COMPONENT_START,0,COMPONENT_WIDTH,1));
		valueDeposited = makeLabel("DOLLAR_ZERO_DOT_ZERO", OrderMateTheme.getSmallFont(), "valueDepositedLabel", null);
		
		voucherInfoPanel.add(makeLabelForComponent("VALUE_DEPOSITED", OrderMateTheme.getSmallFont(), null, null, valueDeposited), new Rectangle(LABEL_START,1,LABEL_WIDTH,1));
		voucherInfoPanel.add(valueDeposited, new Rectangle(COMPONENT_START,1,COMPONENT_WIDTH,1));
		
		total = makeLabel("DOLLAR_ZERO_DOT_ZERO", OrderMateTheme.getLargeFont(), "totalLabel", null);
		
		voucherInfoPanel.add(makeLabelForComponent("TOTAL", OrderMateTheme.getLargeFont(), null, null, total), new Rectangle(LABEL_START,2,LABEL_WIDTH,1));
		voucherInfoPanel.add(total, new Rectangle(COMPONENT_START,2,COMPONENT_WIDTH,1));
		
		textPanel.add(voucherInfoPanel, new Rectangle(0,1,10,1));
		
	}


	
	private JLabel makeLabelForComponent(String literal, Font font, String labelName, String infoText, Component component)
	{
		JLabel labelForComponent = makeLabel(literal, font, labelName, infoText);
		labelForComponent.setLabelFor(component);
		return labelForComponent;
	}

	/**
	 * The label starts with the localized literal. The name is applied only when given, and a
	 * non-null infoText replaces the literal as the shown text.
	 */
	private JLabel makeLabel(String literal, Font font, String labelName, String infoText)
	{
		JLabel newLabel = new JLabel(Internationalization.getLiteralFor(literal));
		newLabel.setFont(font);
		if (labelName != null)newLabel.setName(labelName);
		
		if (infoText != null)newLabel.setText(infoText);
		
		return newLabel;
	}

	private void setupKeypadPanel() 
	{
		JLabel amountLabel = new JLabel(Internationalization.getLiteralFor("AMOUNT") + ":");
		
		JLabel keypadLabel = new JLabel();
		
		// The keypad writes its display into keypadLabel, which sits beside the Amount label.
		keypad = new Keypad.KeypadBuilder().setOutputLabel(keypadLabel).build();
		
		keypad.setModel(new PriceModel());
		keypad.setRenderer(Keypad.PRICE_RENDERER);

		// resetDisplay and updateDisplay set the same first-press and overwrite flags again after
		// each programmatic change.
		keypad.setFirstPress(true);
		
		JPanel keypadPanel = new JPanel();
		keypadPanel.setLayout(new GraphPaperLayout(new Dimension(10,10)));
		keypadPanel.setBorder(BorderFactory.createTitledBorder(Internationalization.getLiteralFor("VALUE_DEPOSITED")));
										
		keypadPanel.add(amountLabel, new Rectangle(1,0, 2,1));
		keypadPanel.add(keypadLabel, new Rectangle(3, 0, 5, 1));
		keypadPanel.add(keypad, new Rectangle(1, 1, 8, 8));
		add(keypadPanel, new Rectangle( 13, 1, 11, 15 ));
	}

	private void setupQuickTopupPanel(JPanel textPanel)
	{
		// The grid has one row per preset price. With the seven default prices it fills rows 3 to
		// 9 of the 10-row text panel.
		JPanel quickTopupGroupPanel = new JPanel( new GraphPaperLayout( new Dimension( 5,quickTopup.length ), 2, 5 ) );
		
		quickTopupGroupPanel.setBorder(new TitledBorder(Internationalization.getLiteralFor("QUICK_TOPUP")));
		
		
		for(int i=0; i < quickTopup.length; i++)
		{
			addNewTopupBtn(quickTopupGroupPanel,i);
		}
		
		textPanel.add(quickTopupGroupPanel, new Rectangle(0, 3, 4, quickTopup.length));
	}

	private void addNewTopupBtn(JPanel quickTopupGroupPanel, int sequence)
	{
		quickTopup[sequence]=new JToggleButton(Internationalization.getLiteralFor("DOLLAR_ZERO_DOT_ZERO"));
		// Names follow the form quickTopup0Button, quickTopup1Button and so on, by array index.
		quickTopup[sequence].setName("quickTopup"+sequence +"Button");
		
		// The button text is the price string, and actionPerformed parses it back into a Price.
		// For example, the preset built from Price("20") loads 20 into the keypad.
		quickTopup[sequence].setText(preSetTopupPrices[sequence].toString());
		
		quickTopup[sequence].addActionListener(this);
		buttonGroup.add(quickTopup[sequence]);								
		quickTopupGroupPanel.add(quickTopup[sequence], new Rectangle( LABEL_START + 1, sequence, COMPONENT_WIDTH, 1 ));
		
	}

	
	
	/**
	 * Selecting the chargeable toggle deselects any preset through the shared group. Labels and
	 * signals are left unchanged.
	 */
	public void resetDisplay()
	{
		chargeable.setSelected(true);
		keypad.setFirstPress(true);
		keypad.setOverwrite(true);
	}
	
	

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The chargeable toggle also reaches this branch. Because its text echoes the current
		// amount, clicking it reloads that amount into the keypad.
		if (e.getSource() instanceof JToggleButton)
		{
			updateDisplay(new Price(((JToggleButton)e.getSource()).getText()));
		}
	}
	

	private void updateDisplay(Price price)
	{
					
		keypad.setValue(price.toString());
		keypad.setFirstPress(true);
		keypad.setOverwrite(true);
		
		updateInfo(price);
	}

	/**
	 * The total is the voucher's current value plus the given price: a current value of 15 with 20
	 * deposited shows 35. currentValue itself never changes here, so repeated updates do not
	 * accumulate.
	 */
	private void updateInfo(Price price)
	{
		valueDeposited.setText(price.toString());
		chargeable.setText(price.toString());
		
		Price totalValue = new Price(currentValue.getText());
		total.setText(totalValue.add(price).toString());
	}



	/**
	 * Invoked through the keypad's updated signal. The keypad's double becomes a Price, the labels
	 * are refreshed, and the price is emitted to the screen.
	 */
	void keypadUpdated()
	{
		double keypadValue = keypad.getValueAsDouble();
		Price tempPrice = new Price(keypadValue);
		updateInfo(tempPrice);
		
		chargeableUpdated.emit(tempPrice);
	}
	
	public Price getChargeableAmount()
	{
		
		return new Price(chargeable.getText());
	}

	public Date getExpiryDate()
	{
		return expiryDate;
	}

	private void setupExpiryDatePanel(JPanel textPanel) 
	{
		JPanel expiryDateGroupPanel = new JPanel( new GraphPaperLayout( new Dimension( 10,3 ), 5, 5 ) );
		
		expiryDateGroupPanel.setBorder(new TitledBorder(Internationalization.getLiteralFor("EXPIRY_DATE")));
		expiryDateGroupPanel.add(makeLabel("EXPIRY_DATE", OrderMateTheme.getMediumFont(), null, null), new Rectangle(LABEL_START,0,LABEL_WIDTH,3));
		
		expiryDateButton = new JButton(getDisplayExpiryDateString());
		expiryDateButton.setName("expiryDateButton");
		expiryDateButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The calendar opens on the stored expiry, or on today when there is none.
				Date startDate = expiryDate == null ? new Date() : expiryDate;
				
				MonthlyCalendarDialog calendarDialog = new MonthlyCalendarDialog(startDate, Internationalization.getLiteralFor("NO_EXPIRY_DATE"), IconLoader.get("/zennerex/images/voucher.png"));
			
				// The selection is applied only when go() returns true. A null selection reaches
				// setVoucherExpiryDate, which stores it as no expiry.
				if(calendarDialog.go())
				{
					setVoucherExpiryDate(calendarDialog.getSelectedDate());
				}
			}
		});
		
		// The button is wrapped in a security decorator tied to the edit-voucher-expiry-date
		// permission. The cast is needed because the decorator is added as the visible component.
		expiryDateDecorator = new StandardSecurityDecorator (expiryDateButton, AllPermissions.EDIT_VOUCHER_EXPIRY_DATE);
		expiryDateGroupPanel.add( (Component) expiryDateDecorator, new Rectangle(COMPONENT_START, 0, COMPONENT_WIDTH, 3));
		add(expiryDateGroupPanel, new Rectangle(13, 19, 11, 3));
	}
	
	private void setVoucherExpiryDate(Date newDate)
	{
		// A chosen date is merged with the current moment through
		// DateTimeUtils.combineDateAndTime; null is stored unchanged to mean no expiry.
		if(newDate != null)
		{
			expiryDate = DateTimeUtils.combineDateAndTime(newDate, new Date());
		}
		else
		{
			expiryDate = newDate;
		}

		// The button is relabelled before the emit, so listeners see the button and the field in
		// agreement.
		expiryDateButton.setText(getDisplayExpiryDateString());
		expiryDateUpdate.emit(expiryDate);
	}

	/**
	 * Shows the date in the medium date format, or a red bold "does not expire" HTML label when
	 * there is no expiry.
	 */
	private String getDisplayExpiryDateString()
	{
		if (getExpiryDate() != null)
		{
			return DateTimeUtils.getMediumDateFormat().format(getExpiryDate());
		}
		else
		{
			return HtmlUtils.html(HtmlUtils.boldColor(Internationalization.getLiteralFor("DOES_NOT_EXPIRE"),"red"));
		}
	}

	
}
