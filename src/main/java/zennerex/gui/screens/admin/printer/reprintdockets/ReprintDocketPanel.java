/*
 * Wraps a paged, toggle-style scroll list of dockets that shows an empty message when there are
 * none. The renderer keeps track of which dockets are ticked, and getDocketsToPrint returns that
 * selection.
 */
package zennerex.gui.screens.admin.printer.reprintdockets;

import au.com.ordermate.persistence.Displayable;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.scroll.renderer.DisplayableToggleRenderer;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class ReprintDocketPanel extends JPanel
{
	private RendererScrollPaneModel model;
	private DisplayableToggleRenderer renderer;
	private CustomScrollPane scrollPane;

	public final Signal print = Signals.createSignal(Displayable.class, "add");

	
	public ReprintDocketPanel()
	{
		this.setLayout(new BorderLayout());
		this.setBorder(new EmptyBorder(20,20,20,20));
		
		renderer = new DisplayableToggleRenderer();
		model = new RendererScrollPaneModel((Renderer) renderer, 3, 2);
		scrollPane = new CustomScrollPane(model);
		scrollPane.setEmptyMessage(Internationalization.getLiteralFor("NO_PREP_DOCKETS_HAVE_BEEN_PRINTED_FOR_THIS_ACCOUNT"));
		
		JPanel docketPanel = new JPanel(new BorderLayout());
		docketPanel.setBorder(new TitledBorder(null, Internationalization.getLiteralFor("SELECT_THE_PREP_DOCKETS_TO_REPRINT")+": ", TitledBorder.LEADING,TitledBorder.TOP, OrderMateTheme.getMediumFont()));
		docketPanel.add(scrollPane, BorderLayout.CENTER);
		this.add(docketPanel, BorderLayout.CENTER);
		
		renderer.selected.connect(this, "gotSelected");
	}
	
	/**
	 * Clears both the old objects and the renderer's selection before loading, so ticks from an
	 * earlier list never carry over to the new one.
	 */
	public void setup(List dockets)
	{
		model.removeAllObjects();
		renderer.clearSelection();

		model.setObjects(dockets);
	}

	/**
	 * Redisplays the page already showing, so the user stays where they were after toggling a
	 * docket.
	 */
	public void gotSelected(Displayable docket)
	{
		//Realign The scrollPane
		
		scrollPane.displayPage(scrollPane.getCurrentPage());
	}
	
	public List getDocketsToPrint()
	{
		return renderer.getSelectedObjects();
	}
	
	/**
	 * Counts every loaded docket, ticked or not.
	 */
	public int getNumDockets()
	{
		return model.getObjects().size();
	}
}
