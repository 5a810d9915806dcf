/*
 * Draws each barcode in a scrolling list as a row holding the code text and a delete button, and
 * turns a click on that button into a delete signal carrying the code the row shows.
 * createComponent builds a row panel and wires the panel's deletePressed signal to
 * gotDeletePressed, which re-emits it on delete. setupComponent then fills a row for one list
 * entry. The delete button sits inside a security decorator tied to the edit-barcodes permission.
 */
package zennerex.gui.screens.ordering.modifyitem.editbarcodes;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class BarcodesRenderer implements Renderer {
	public Component createComponent() {
		ListedBarcodePanel toReturn = new ListedBarcodePanel();
		toReturn.deletePressed.connect(this, "gotDeletePressed");
		return toReturn;
	}

	public final Signal delete = Signals.createSignal(String.class, "barcode");

	public void gotDeletePressed(String it) {
		delete.emit(it);
	}

	/**
	 * Casts the list entry to String, so the model must hold only strings. The row stores the code
	 * so that a later delete reports this entry.
	 */
	public void setupComponent(Component component, Object object, int index) {
		ListedBarcodePanel panel = (ListedBarcodePanel) component;
		panel.setBarcode((String) object);
	}

	private static class ListedBarcodePanel extends JPanel implements ActionListener {
		private JLabel barcodeLabel;
		private String theCode;
		private JButton deleteButton;
		private StandardSecurityDecorator deleteDecorator;

		public ListedBarcodePanel() {
			setLayout(new GraphPaperLayout(10, 1));
			barcodeLabel = new JLabel();
			barcodeLabel.setFont(OrderMateTheme.getMediumFont());
			deleteButton = new JButton();
			deleteButton.setFocusable(false);
			deleteButton.addActionListener(this);
			deleteButton.setIcon(IconLoader.get("/zennerex/images/delete.png"));
			deleteDecorator = new StandardSecurityDecorator(deleteButton, AllPermissions.EDIT_BARCODES);
			// On the ten-column grid, columns 0 and 1 stay empty, the label spans columns 2 to 7
			// and the decorated button spans columns 8 and 9.
			add(barcodeLabel, new Rectangle(2, 0, 6, 1));
			add(deleteDecorator, new Rectangle(8, 0, 2, 1));
		}

		public void setBarcode(String toDisplay) {
			theCode = toDisplay;
			barcodeLabel.setText(theCode);
		}

		public void actionPerformed(ActionEvent e) {
			// Relies on the button being the decorator's first child. The stored code, not the
			// label text, is emitted.
			if (deleteDecorator.getComponent(0) == e.getSource()) {
				deletePressed.emit(theCode);
			}
		}

		public Signal deletePressed = Signals.createSignal(String.class, "barcode");
	}
}
