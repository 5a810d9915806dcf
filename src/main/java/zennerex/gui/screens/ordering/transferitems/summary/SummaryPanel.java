/*
 * Builds the confirmation view for moving items from one account to another: "From" and "To"
 * account labels, a heading with the item count, a scrolling list of item lines, and two buttons
 * that show each account's covers count. The panel keeps both counts itself. Pressing a count
 * button does not change the count; it emits changeSourceNumPatrons or changeTargetNumPatrons so
 * the owning screen can ask for a new value and write it back through the setters. Callers fill it
 * with setItems and setAccounts, then may hide or disable the count buttons.
 */
package zennerex.gui.screens.ordering.transferitems.summary;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.sales.Account;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SellableWrapperFactory;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.TextScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

/**
 * Acts as the ActionListener for both count buttons and tells them apart by event source.
 */
public class SummaryPanel extends JPanel implements ActionListener
{
    /**
     * Number of lines the item scroll model shows at once, passed to TextScrollPaneModel in the
     * constructor.
     */
    private static final int MAX_DISPLAY_ITEMS = 7;
    private JLabel sourceAccount;
    private JLabel targetAccount;
    private JLabel headingLabel;
    private List itemLabels;
    private TextScrollPaneModel textScroll;
    /**
     * Both buttons are created at field initialisation so the constructor can place them; they
     * stay blank until setAccounts or a count setter gives them text.
     */
    private JButton targetPatrons = new JButton();
    private JButton sourcePatrons = new JButton();
    /**
     * Cached counts shown on the buttons; the getters return these fields, not the button text.
     */
    private int sourceNumPatrons;
    private int targetNumPatrons;

    //Outbound signals
    public Signal changeSourceNumPatrons = Signals.createSignal();
    /**
     * Neither signal carries a value, so a listener must read the current count back through the
     * matching getter.
     */
    public Signal changeTargetNumPatrons = Signals.createSignal();

    public SummaryPanel()
    {
        // GraphPaperLayout splits the panel into a 16 by 20 cell grid, and each add below passes a
        // Rectangle of x, y, width and height in cells; for example, the source label spans
        // columns 3 to 6 of rows 1 to 4.
        super( new GraphPaperLayout( new Dimension( 16, 20 ) ) );

        sourceAccount = new JLabel();
        sourceAccount.setFont( OrderMateTheme.getLargeFont() );
        add( sourceAccount, new Rectangle( 3, 1, 4, 4 ) );
        targetAccount = new JLabel();
        targetAccount.setFont( OrderMateTheme.getLargeFont() );
        add( targetAccount, new Rectangle( 10, 1, 4, 4 ) );

        headingLabel = new JLabel();
        headingLabel.setFont( OrderMateTheme.getLargeFont() );
        add( headingLabel, new Rectangle( 1, 7, 14, 1 ) );

        JLabel labelImage = new JLabel();
        labelImage.setIcon( IconLoader.get( "/zennerex/images/transfer.png" ) );
        // The transfer icon sits between the two account labels, in columns 8 and 9.
        add( labelImage, new Rectangle( 8, 2, 2, 2 ) );

        // Add panel for patrons
        JLabel patronsLabel = new JLabel( Internationalization.getLiteralFor( "COVERS" ) );
        patronsLabel.setFont( OrderMateTheme.getLargeFont() );
        patronsLabel.setHorizontalAlignment( SwingConstants.RIGHT );
        add( patronsLabel, new Rectangle( 1, 5, 3, 1 ) );
        // The count buttons line up under the from and to labels, and both report to
        // actionPerformed.
        add( sourcePatrons, new Rectangle( 5, 5, 2, 2 ) );
        add( targetPatrons, new Rectangle( 10, 5, 2, 2 ) );
        sourcePatrons.addActionListener( this );
        targetPatrons.addActionListener( this );

        textScroll = new TextScrollPaneModel( MAX_DISPLAY_ITEMS );
        textScroll.setFont( OrderMateTheme.getMediumFont() );
        CustomScrollPane scroll = new CustomScrollPane( textScroll );
        add( scroll, new Rectangle( 2, 9, 8, 11 ) );

        itemLabels = new ArrayList();
    }

    /**
     * Replaces the shown items; the raw list is converted to SalesLineItem wrappers before
     * display, while the heading uses the size of the list exactly as passed in, so a null list
     * throws here.
     */
    public void setItems( List items )
    {
        // Clears earlier lines so that repeated calls do not append to the old list.
        textScroll.clear();
        // Takes any labels tracked in itemLabels off the panel before the new content is built.
        Iterator removeIt = itemLabels.iterator();
        while ( removeIt.hasNext() )
        {
            JLabel toRemove = (JLabel) removeIt.next();
            remove( toRemove );
        }

        headingLabel.setText( items.size() + " items to transfer" );

        SellableWrapperFactory factory = new SellableWrapperFactory();
        List<SalesLineItem> salesItems = factory.getSellingObjectsAs( items, SalesLineItem.class );

        for ( SalesLineItem item : salesItems )
        {
            // Each line is the quantity, a space, then the item label.
            String textDisplay = item.getQuantity() + " " + item.getLabel();
            textScroll.addLine( textDisplay );
        }
    }

    /**
     * Both accounts must be non-null; this also resets both counts from the accounts' stored
     * values, overwriting any earlier edit shown in the panel.
     */
    public void setAccounts( Account source, Account target )
    {
        sourceAccount.setText( "From " + source.getLabel() );
        targetAccount.setText( "To " + target.getLabel() );

        setSourceNumPatrons( source.getNumPatrons() );
        setTargetNumPatrons( target.getNumPatrons() );
    }

    public int getSourceNumPatrons()
    {
        return sourceNumPatrons;
    }

    /**
     * Updates the cached count and the button text together so the getter and the display stay in
     * step.
     */
    public void setSourceNumPatrons( int newSourceNumPatrons )
    {
        this.sourceNumPatrons = newSourceNumPatrons;
        sourcePatrons.setText( Integer.toString( newSourceNumPatrons ) );
    }

    public int getTargetNumPatrons()
    {
        return targetNumPatrons;
    }

    public void setTargetNumPatrons( int newTargetNumPatrons )
    {
        this.targetNumPatrons = newTargetNumPatrons;
        targetPatrons.setText( Integer.toString( newTargetNumPatrons ) );
    }

    /**
     * Only the source button can be disabled; the target button can only be hidden, through
     * setTargetPatronsVisible.
     */
    public void setSourceNumPatronsEnabled( boolean canChange )
    {
        sourcePatrons.setEnabled( canChange );
    }

    /**
     * A click only emits a signal; the count changes when a listener calls back into the setter.
     */
    public void actionPerformed( ActionEvent e )
    {
        if ( e.getSource() == sourcePatrons )
        {
            changeSourceNumPatrons.emit();
        }
        else if ( e.getSource() == targetPatrons )
        {
            changeTargetNumPatrons.emit();
        }
    }

    /**
     * Package-private so the summary screen in this package can control which count buttons
     * appear.
     */
    void setSourcePatronsVisible( boolean b )
    {
        sourcePatrons.setVisible( b );
    }

    void setTargetPatronsVisible( boolean b )
    {
        targetPatrons.setVisible( b );
    }
}
