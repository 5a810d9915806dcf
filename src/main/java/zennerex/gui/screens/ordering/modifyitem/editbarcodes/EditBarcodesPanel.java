/*
 * Fills a 10 by 10 grid with one scroll pane that lists barcodes through BarcodesRenderer, and
 * shows a two-part prompt when the list is empty. Deletes from the renderer pass through gotDelete
 * to this panel's delete signal, which EditBarcodes handles.
 */
package zennerex.gui.screens.ordering.modifyitem.editbarcodes;

import au.com.ordermate.gui.GraphPaperLayout;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JPanel;

import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class EditBarcodesPanel extends JPanel {
	private CustomScrollPane gui;
	private RendererScrollPaneModel barcodes;
	private BarcodesRenderer renderer;

	public EditBarcodesPanel() {
		setLayout(new GraphPaperLayout(new Dimension(10, 10)));
		renderer = new BarcodesRenderer();
		renderer.delete.connect(this, "gotDelete");
		barcodes = new RendererScrollPaneModel(renderer);
		gui = new CustomScrollPane(barcodes);
		// The two halves of the prompt are joined with a line break and centred as HTML.
		gui.setEmptyMessage("<html><p align='center'>" + Internationalization.getLiteralFor("TO_ADD_A_BARCODE_SWIPE_THE_ITEM_OR_ENTER_THE_BARCODE_MANUALLY_1") + " <br>" + Internationalization.getLiteralFor("TO_ADD_A_BARCODE_SWIPE_THE_ITEM_OR_ENTER_THE_BARCODE_MANUALLY_2") + "<html>");
		add(gui, new Rectangle(0, 0, 10, 10));
	}

	/**
	 * Hands the list to the model. The entries must be strings, because the renderer casts each
	 * one to String.
	 */
	public void setBarcodes(List theBarcodes) {

		barcodes.setObjects(theBarcodes);
	}

	public void gotDelete(String s) {
		delete.emit(s);
	}

	public final Signal delete = Signals.createSignal(String.class, "barcode");
}
