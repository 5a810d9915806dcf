/*
 * A test panel that imitates a barcode scanner by passing text to ZenneRexInputAdapter as if it
 * had been scanned. The ID comes from the text field, which can be typed into, filled by the
 * keypad's updated signal, or pasted from the system clipboard. One listener serves all four
 * buttons by comparing the event source. The account button parses the field as a number and wraps
 * it with BarcodeUtils and fixed characters. The item button sends the field text as it is, or a
 * fixed test code when the field is empty.
 */
package zennerex.gui.dialogs;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ordermate.OrderMate;
import ordermate.database.misc.BarcodeUtils;
import ordermate.gui.FieldPanelBuilder;
import ordermate.gui.keypad.Keypad;
import ordermate.internationalization.Internationalization;

import zennerex.ZenneRexInputAdapter;

/*
 * @brief 	Fake Barcode scanner to emulate a barcode scan.
 */
public class BarcodeScanGuiPanel extends JPanel implements ActionListener {

	private JButton emitAccountBarcode;
	private JButton emitItemBarcode;
	private JButton clearId;
	private JButton paste;
	private JTextField idField;
	private Keypad keyPad;
	
	public BarcodeScanGuiPanel(){
		super();
		setupComponents();
	}
	
	private void setupComponents()
	{
		idField = new JTextField();
		idField.setColumns(20);
		FieldPanelBuilder builder = new FieldPanelBuilder();
		builder.addRow(Internationalization.getLiteralFor("ID"), idField);
		emitAccountBarcode = new JButton(Internationalization.getLiteralFor("EMIT_ACCOUNT_BARCODE"));
		emitAccountBarcode.setToolTipText(Internationalization.getLiteralFor("EMITS_THE_GIVEN_ID_AS_AN_ACCOUNT_BARCODE"));
		emitItemBarcode = new JButton(Internationalization.getLiteralFor("EMIT_ITEM_BARCODE"));
		emitItemBarcode.setToolTipText(Internationalization.getLiteralFor("EMITS_THE_GIVEN_ID_AS_AN_ITEM_BARCODE"));
		clearId = new JButton(Internationalization.getLiteralFor("CLEAR"));
		clearId.setToolTipText(Internationalization.getLiteralFor("CLEAR_THE_ID_FROM_THE_FIELD"));
		paste = new JButton("Paste");
		paste.setToolTipText("Paste contents from the system clip board.");
		builder.addRow("", emitAccountBarcode);
		builder.addRow("",emitItemBarcode);
		builder.addRow("",clearId);
		builder.addRow("",paste);
		
		emitAccountBarcode.addActionListener(this);
		emitItemBarcode.addActionListener(this);
		clearId.addActionListener(this);
		paste.addActionListener(this);
		
		Keypad.KeypadBuilder keyPadBuilder = new Keypad.KeypadBuilder();
		keyPad = keyPadBuilder.build();
		// This limit applies only to the keypad; the text field has none set, so typed or pasted
		// text can be longer.
		keyPad.setMaximumValue(13);
		// Connected by name: each keypad update replaces the field text with the keypad value.
		keyPad.updated.connect(this, "gotBarcode"); 
		builder.addRow("",keyPad);
		add(builder.getPanel());
	}
	
	public void gotBarcode(String value)
	{
		idField.setText(value);
	}
			
	private void emitAccountBarcode()
	{
		// Null means the field was blank or unparseable, and then nothing is sent.
		Long id = getNumber();
		if(id != null)
		{
			// The sent text is "F", then the account barcode string for id, then "7". For example,
			// id 42 gives "F", then makeBarcodeString(42, Account), then "7".
			StringBuilder SB = new StringBuilder("F");
			SB.append(BarcodeUtils.makeBarcodeString(id,BarcodeUtils.BarcodePrefixGroup.Account));
			SB.append(7);
			ZenneRexInputAdapter.getInstance().gotInput(SB.toString());
		}
	}
	
	private void emitAsBarcode()
	{
		String id = idField.getText();
		// Unlike getNumber, the text is not trimmed or parsed, so spaces and non-digits are sent
		// unchanged.
		if(id == null || id.isEmpty())
		{
			id = "9325121000519"; //use a default test if nothing is supplied
		}
		StringBuilder SB = new StringBuilder("F").append(id);
		ZenneRexInputAdapter.getInstance().gotInput(SB.toString());
	}
	
	private Long getNumber()
	{
		String text = idField.getText();
		if(text == null || text.trim().isEmpty())
			return null;
		else
		{
			try
			{
				// Surrounding spaces are removed before parsing, so " 123 " gives 123. Non-numeric
				// text such as "12a", or a value outside the long range, is logged and returns
				// null.
				return Long.valueOf(text.trim());
			}
			catch (Exception ex)
			{
				OrderMate.LOG.warn("Incorrect number input into idField.", ex);
				return null;
			}
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if(source == emitAccountBarcode)
		{
			emitAccountBarcode();
		}
		else if(source == emitItemBarcode)
		{
			emitAsBarcode();
		}
		else if(source == clearId)
		{
			// This resets the keypad value, not the text field itself.
			keyPad.setValue("");
		}
		else if(source == paste)
		{
			Clipboard clippy = Toolkit.getDefaultToolkit().getSystemClipboard();
			Object data = null;
			try
			{
				// getData throws when the clipboard holds no text or cannot be read; the error is
				// logged and the field keeps its old text.
				data = clippy.getData(DataFlavor.stringFlavor);
			}
			catch (Exception e1)
			{
				OrderMate.LOG.error("Cannot paste contents from clipboard");
			}
			if(data != null )
			{
				// Pasted text replaces the field contents but does not change the keypad value.
				idField.setText(String.valueOf(data));
			}
		}
	}
}
