/*
 * Navigation bar for payment screens that can optionally let the user choose which items a
 * transaction pays for. With selection on, a drawer holds a SelectItemsPanel plus All and None
 * buttons, and a summary widget shows how many items are chosen. Each selection change updates
 * that summary and the OK button. OK is enabled only when a subclass has allowed it through
 * setOKPriceEnabled and, with selection on, at least one item is chosen. With selection off, every
 * item passed to setItems counts as selected, and priceSelected relays a chosen price to the
 * owning screen.
 */
package zennerex.gui.screens.payment;

import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Account;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.Sellable;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.displayitems.accountitems.SelectItemsPanel;
import zennerex.gui.screens.selectaccount.table.CoversHelper;
import zennerex.guikit.NavBar;
import zennerex.guikit.components.DrawerToggleButton;

public abstract class AbstractTransactionNav extends NavBar implements ActionListener
{
    /**
     * Typed signal carrying a Price under the name price; gotPriceSelected forwards into it.
     */
    public final Signal<Price, ?, ?, ?, ?> priceSelected = Signals.createSignal( Price.class, "price" );
    /**
     * Assigned in the constructor: with selection on it is the panel's own selectionChanged
     * signal, otherwise null, so callers must check canSelectItems before connecting to it.
     */
    public final Signal selectionChanged;

    private ItemsWidget items;
    private SelectItemsPanel selectItemsPanel;
    private boolean selectItems;
    private List<Sellable> allPossibleItems;
    /**
     * Starts false, and the OK button reflects it only once updateOkButton runs.
     */
    private boolean okPriceEnabled;

    private JButton selectAll;
    private JButton selectNone;

    public AbstractTransactionNav( boolean canSelectItems )
    {
        selectItems = canSelectItems;

        addLeft( getBackButton() );

        if ( selectItems )
        {
            JPanel itemSelection = new JPanel( new BorderLayout() );

            selectItemsPanel = new SelectItemsPanel( 2 );
            selectItemsPanel.setShowCourses( false );
            // The panel's signal drives this class's selectionChanged method, and the same Signal
            // object is then exposed as the public selectionChanged field.
            selectItemsPanel.selectionChanged.connect( this, "selectionChanged" );
            selectItemsPanel.itemsSplit.connect( this, "gotItemsSplit" );
            selectionChanged = selectItemsPanel.selectionChanged;
            itemSelection.add( selectItemsPanel );

            JPanel controlButtons = new JPanel( new FlowLayout() );
            selectAll = new JButton( "All" );
            selectAll.addActionListener( this );
            selectAll.setIcon( IconLoader.get( "/zennerex/images/selectAll.png" ) );
            controlButtons.add( selectAll );
            selectNone = new JButton( "None" );
            selectNone.addActionListener( this );
            selectNone.setIcon( IconLoader.get( "/zennerex/images/selectNone.png" ) );
            controlButtons.add( selectNone );
            // The All and None buttons sit below the item panel inside the drawer.
            itemSelection.add( controlButtons, "South" );

            items = new ItemsWidget( itemSelection );

            addLeft( items );

            // Fixes the drawer contents at 500 by 500 pixels whatever their own preferred size is;
            // the returned Dimension is changed and then set back.
            Dimension size = itemSelection.getPreferredSize();
            size.width = 500;
            size.height = 500;
            itemSelection.setPreferredSize( size );
        }
        else
        {
            selectionChanged = null;
        }

        setText( "Create new transaction" );
        addRight( getOkButton() );
    }

    public void gotPriceSelected( Price p )
    {
        priceSelected.emit( p );
    }

    /**
     * When the panel splits items within an account, that account is saved at once.
     */
    public void gotItemsSplit( Account forAccount )
    {
        forAccount.save();
    }

    /**
     * For example, with okPriceEnabled true and no items selected, OK stays disabled; with
     * selection off, only okPriceEnabled decides.
     */
    public void updateOkButton()
    {
        getOkButton().setEnabled( okPriceEnabled && hasSelectedItems() );
    }

    protected void setOKPriceEnabled( boolean isEnabled )
    {
        this.okPriceEnabled = isEnabled;
        updateOkButton();
    }

    /**
     * Stores the full list for getSelectedItems when selection is off; with selection on, it also
     * sets the seat count and selects everything, so each new set of items starts fully selected.
     */
    public void setItems( ItemGroup paying, List<Sellable> itemsToSet )
    {
        this.allPossibleItems = itemsToSet;

        if ( canSelectItems() )
        {
            // Only use seat numbers if they are being used at this terminal
            if ( Terminal.getLocalHost().getSeatNums() && paying.usesSeatNums() )
            {
                // Seats are shown only when both this terminal and the paying group use seat
                // numbers; otherwise 0 seats is passed.
                selectItemsPanel.setNumSeats( CoversHelper.getValueForSeats( paying ) );
            }
            else
            {
                selectItemsPanel.setNumSeats( 0 );
            }

            selectItemsPanel.setItems( allPossibleItems );
            selectItemsPanel.selectAll();
        }
    }

    public boolean hasSelectedItems()
    {
        // True whenever selection is off, so the OK rule then depends only on okPriceEnabled.
        return !selectItems || !selectItemsPanel.getSelectedItems().isEmpty();
    }

    public Set<Sellable> getSelectedItems()
    {
        if ( canSelectItems() )
        {
            return selectItemsPanel.getSelectedItems();
        }
        else
        {
            // With selection off, returns a new set built from the setItems list, so duplicate
            // items collapse; before any setItems call the list is null and the HashSet
            // constructor throws.
            return new HashSet<Sellable>( allPossibleItems );
        }
    }

    public boolean canSelectItems()
    {
        return selectItems;
    }

    /**
     * Reached only through the panel's signal; the count is compared with the panel's full item
     * list, so 5 of 5 shows "All Items", 0 shows "No Items" and 3 shows "3 Items". The All check
     * comes first, so an empty list with an empty selection shows All.
     */
    public void selectionChanged( Set newSelection )
    {
        String numItems;

        if ( newSelection.size() == selectItemsPanel.getItems().size() )
        {
            numItems = "All";
        }
        else if ( newSelection.isEmpty() )
        {
            numItems = "No";
        }
        else
        {
            numItems = Integer.toString( newSelection.size() );
        }

        items.setNumItems( numItems );
        updateOkButton();
    }

    /**
     * Summary shown in the bar: a titled label with the item count, plus a toggle button that
     * opens the selection drawer.
     */
    private class ItemsWidget extends JPanel
    {
        private JLabel numItemsLabel;

        public ItemsWidget( JComponent theItems )
        {
            setBorder( new TitledBorder( "Paying off:" ) );
            setOpaque( false );

            // The initial text matches setItems, which starts with everything selected.
            numItemsLabel = new JLabel( "All Items" );
            numItemsLabel.setFont( OrderMateTheme.getMediumFont() );

            add( numItemsLabel );

            // The toggle uses one icon for each drawer state, and the drawer passed in becomes the
            // content it opens.
            DrawerToggleButton upButton = constructDrawerToggleButton( "Select items",
                    IconLoader.get( "/zennerex/images/selectItemsUp.png" ),
                    IconLoader.get( "/zennerex/images/selectItemsDown.png" ) );

            upButton.setDrawer( theItems );

            add( upButton );
        }

        public void setNumItems( String numItems )
        {
            numItemsLabel.setText( numItems + " Items" );
        }
    }

    /**
     * Handles All and None here; any other source goes on to NavBar's own handling.
     */
    public void actionPerformed( ActionEvent e )
    {
        if ( e.getSource() == selectAll )
        {
            selectItemsPanel.selectAll();
        }
        else if ( e.getSource() == selectNone )
        {
            selectItemsPanel.selectNone();
        }
        else
        {
            super.actionPerformed( e );
        }
    }
}
