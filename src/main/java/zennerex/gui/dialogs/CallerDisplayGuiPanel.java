/*
 * Simulates caller ID input by building fixed-layout call records and emitting them through the
 * CallerID port display panel. A number typed on the keypad is mirrored into the text field, and
 * the send button combines it with the chosen line number. Four preset buttons emit ready-made
 * records instead. Every send goes through sendPhoneNumber, which needs a non-null port display
 * and a non-empty record, and logs any failure rather than letting it escape the Swing handler.
 */
package zennerex.gui.dialogs;

import au.com.ordermate.networkio.ports.GuiPortDisplay;
import au.com.ordermate.networkio.ports.GuiPortFrame;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ordermate.OrderMate;
import ordermate.gui.FieldPanelBuilder;
import ordermate.gui.PlusMinusPanel;
import ordermate.gui.keypad.Keypad;

public class CallerDisplayGuiPanel extends JPanel implements ActionListener
{

	private JButton sendPhoneNumberBtn;
	private JButton clearPhoneNo;
	private JButton sendAlexPhoneNoBtn;
	private JButton sendJordanPhoneNoBtn;
	private JButton sendMorganPhoneNoBtn;
	private JButton sendAreaCodePhoneNoBtn;
	private PlusMinusPanel lineNumber;

	private JTextField phoneNoField;
	private Keypad keyPad;

	/**
	 * Looked up once when the panel is created, before the constructor body runs; while it is
	 * null, both send paths do nothing.
	 */
	private GuiPortDisplay guiPortDisplay = (GuiPortDisplay) (Object) GuiPortFrame.getInstance().getPanel("CallerID");

	private static final String GUI_FRAME_NAME = "CallerID";
	private static final int PHONE_NUMBER_LENGTH = 14;

	/**
	 * The preset records use the same layout that buildAndSendCallData produces: a two-digit line
	 * number, a fixed middle block, the number, trailing spaces and CRLF.
	 */
	private static final String CALL_DATA_ALEX = "01 I S 0000 G B1 11/10 12:18 PM 039-555-0100                   \r\n";
	private static final String CALL_DATA_JORDAN = "02 I S 0000 G B1 11/10 12:18 PM 041-555-0101                   \r\n";
	private static final String CALL_DATA_MORGAN = "03 I S 0000 G B1 11/10 12:18 PM 95550102                       \r\n";
	private static final String CALL_DATA_ALL_ZERO_THREE_AREA_CODE = "01 I S 0000 G B1 11/10 12:18 PM 03                             \r\n";

	public CallerDisplayGuiPanel()
	{
		setUpComponents();
	}

	private void setUpComponents()
	{
		JPanel phoneNumberPnl = new JPanel();
		phoneNumberPnl.setLayout(new GridLayout(0, 2, 5, 0));
		phoneNoField = new JTextField();
		phoneNoField.setColumns(PHONE_NUMBER_LENGTH);

		sendPhoneNumberBtn = new JButton("Send Phone Number");
		sendPhoneNumberBtn.setToolTipText("Sends the given Phone Number as a call.");

		phoneNumberPnl.add(phoneNoField);
		phoneNumberPnl.add(sendPhoneNumberBtn);

		FieldPanelBuilder builder = new FieldPanelBuilder();
		builder.addRow("Phone Number:", phoneNumberPnl);

		clearPhoneNo = new JButton("Clear");
		clearPhoneNo.setToolTipText("Clear the Phone Number from the field");
		builder.addRow("", clearPhoneNo);

		// The line number stepper is built with 1 and 3 and starts at 1; its value becomes the
		// two-digit prefix of a typed call.
		lineNumber = new PlusMinusPanel(Integer.valueOf(1), Integer.valueOf(3));
		lineNumber.setPlusMinusText(null, null);
		lineNumber.setValue(1);
		builder.addRow("Line Number: ", lineNumber);

		sendPhoneNumberBtn.addActionListener(this);
		clearPhoneNo.addActionListener(this);

		Keypad.KeypadBuilder keyPadBuilder = new Keypad.KeypadBuilder();
		keyPad = keyPadBuilder.build();
		keyPad.setMaximumValue(13);
		// Connected by method name, so renaming gotPhoneNumber or changing its String parameter
		// breaks the link from keypad to field.
		keyPad.updated.connect(this, "gotPhoneNumber");

		builder.addRow("", keyPad);

		builder.addSeparator("");

		sendAlexPhoneNoBtn = new JButton("Send Alex, Line 1");
		sendJordanPhoneNoBtn = new JButton("Send Jordan, Line 2");
		sendMorganPhoneNoBtn = new JButton("Send Morgan, Line 3");
		sendAreaCodePhoneNoBtn = new JButton("Send 03 Area Code, Line 1");

		sendAlexPhoneNoBtn.addActionListener(this);
		sendJordanPhoneNoBtn.addActionListener(this);
		sendMorganPhoneNoBtn.addActionListener(this);
		sendAreaCodePhoneNoBtn.addActionListener(this);

		JPanel presetNumberBtns = new JPanel();
		presetNumberBtns.setLayout(new GridLayout(2, 2, 6, 6));
		presetNumberBtns.add(sendAlexPhoneNoBtn);
		presetNumberBtns.add(sendJordanPhoneNoBtn);
		presetNumberBtns.add(sendMorganPhoneNoBtn);
		presetNumberBtns.add(sendAreaCodePhoneNoBtn);

		builder.addRow("Presets:", presetNumberBtns);

		add(builder.getPanel());
	}

	@SuppressWarnings("unused")
	public void gotPhoneNumber(String value)
	{
		phoneNoField.setText(value);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == sendPhoneNumberBtn)
		{
			buildAndSendCallData();
		}
		else if (source == clearPhoneNo)
		{
			// Resets the keypad's value; the text field is not written here.
			keyPad.setValue("");
		}
		else if (source == sendAlexPhoneNoBtn)
		{
			sendPhoneNumber(CALL_DATA_ALEX);
		}
		else if (source == sendJordanPhoneNoBtn)
		{
			sendPhoneNumber(CALL_DATA_JORDAN);
		}
		else if (source == sendMorganPhoneNoBtn)
		{
			sendPhoneNumber(CALL_DATA_MORGAN);
		}
		else if (source == sendAreaCodePhoneNoBtn)
		{
			sendPhoneNumber(CALL_DATA_ALL_ZERO_THREE_AREA_CODE);
		}
	}

	@SuppressWarnings("unused")
	public void buildAndSendCallData()
	{
		StringBuilder callData = new StringBuilder();
		// An empty field sends nothing, so a typed record never carries a blank number.
		if (guiPortDisplay != null && !phoneNoField.getText().isEmpty())
		{

			callData.append(String.format("%02d", lineNumber.getValue()));
			callData.append(" I S 0000 G B1 11/10 12:18 PM ");
			callData.append(String.format("%1$-14s", phoneNoField.getText()));
			callData.append("                 \r\n");

			sendPhoneNumber(callData.toString());
		}
	}

	private void sendPhoneNumber(String callData)
	{
		try
		{
			if (guiPortDisplay != null && !callData.isEmpty())
			{
				// Any exception from emitting is caught and logged as a warning, so it does not
				// propagate out of actionPerformed.
				guiPortDisplay.sendDataToBeReceived.emit(callData);
			}
		}
		catch (Exception ex)
		{
			OrderMate.LOG.warn("Error sending phone number to CallerID.", ex);
		}
	}

}
