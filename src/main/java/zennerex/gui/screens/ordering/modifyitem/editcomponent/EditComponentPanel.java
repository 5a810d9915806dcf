/*
 * Editing panel for one order line. It shows the component's name, notes, base price, options,
 * quantity, price, seat, price level and refund controls beside a scrolling list of pluses and
 * minuses. Callers push state in through the setters, and button presses become payload-free
 * signals that listeners act on. The exception is the price-level button, which runs the shared
 * PriceLevelSelector itself before signalling. setSalesComponent stores the component and trigger
 * context that doPriceLevel and the refund toggle read, so it should be called before either is
 * used.
 */
package zennerex.gui.screens.ordering.modifyitem.editcomponent;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.InventoryOptionGroupLink;
import ordermate.database.inventory.Modification;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.SalesAdd;
import ordermate.database.sales.SalesComponent;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.SecurityDecorator;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.modify.security.SwipeOverSecurityDecorator;
import zennerex.gui.screens.ordering.modifyitem.PriceLevelSelector;
import zennerex.gui.screens.selectaccount.table.CoversHelper;

class EditComponentPanel extends JPanel implements ActionListener {
    private JButton quantityButton;
    private JButton addModificationButton;
    private JButton removeModificationButton;
    private JButton priceLevelButton;
    /**
     * Wraps priceLevelButton with the MANUALLY_CHANGE_PRICE_LEVEL permission; visibility is
     * switched on this wrapper, not on the button.
     */
    private StandardSecurityDecorator priceLevelSecurity;
    private JLabel nameLabel;
    private JButton optionsButton;
    private RendererScrollPaneModel rendererModel;
    private CustomScrollPane scrollPane;
    private JLabel notesLabel;
    private JLabel basePriceLabel;
    private JButton priceButton;
    /**
     * Permission wrapper around priceButton; reset and setEditingItem hide or show the wrapper
     * rather than the button.
     */
    private SecurityDecorator priceDecorator;
    private JButton seatButton;
    private JButton refundButton;
    /**
     * Its enabled flag gates setRefundButtonStatus, so while it is disabled the refund button's
     * text and toggle look are left untouched.
     */
    private SwipeOverSecurityDecorator refundSecurity;


    /**
     * Subscribed to by the owner. quantity, price, addModification, removeModification, seat and
     * options are emitted from actionPerformed, priceLevelChanged from doPriceLevel, and refund is
     * handed to the refund decorator.
     */
    public final Signal quantity = Signals.createSignal();
    public final Signal price = Signals.createSignal();
    public final Signal addModification = Signals.createSignal();
    public final Signal removeModification = Signals.createSignal();
    public final Signal seat = Signals.createSignal();
    public final Signal barcodes = Signals.createSignal();
    public final Signal up = Signals.createSignal();
    public final Signal down = Signals.createSignal();
    public final Signal options = Signals.createSignal();
    public final Signal priceLevelChanged = Signals.createSignal();
    public final Signal refund = Signals.createSignal();

    /**
     * Both stay null until setSalesComponent; setRefundButtonStatus checks component for null,
     * while doPriceLevel passes whatever is stored.
     */
    private SalesComponent component;
    private TriggerActivationContext context;
    /**
     * Null until setRefundText sees a recognised state, and an unrecognised state keeps the
     * previous text.
     */
    private String refundText;



    public EditComponentPanel(){
        // Children are placed by Rectangle constraints in grid cells. The left column is x 1 to
        // 12, stacked without overlap: options rows 8-12, quantity 12-18, price 18-24, seat 24-30,
        // price level 30-36 and refund 36-40.
        setLayout(new GraphPaperLayout(new Dimension(40, 40)));

        quantityButton = new JButton("3");
        quantityButton.setName("qtyButton");
        quantityButton.setIcon(IconLoader.get("/zennerex/images/calc.png"));
        quantityButton.addActionListener(this);
        add(quantityButton, new Rectangle(1, 12, 12, 6)); //int x, int y, int width, int height

        nameLabel = new JLabel("");
        nameLabel.setFont(OrderMateTheme.getLargeFont());
        add(nameLabel, new Rectangle(1, 1, 30, 3));

        notesLabel = new JLabel("");
        add(notesLabel, new Rectangle(1, 4, 30, 2));

        basePriceLabel = new JLabel();
        add(basePriceLabel, new Rectangle(1, 6, 30, 2));

        optionsButton = new JButton(Internationalization.getLiteralFor("OPTIONS") + ": ");
        optionsButton.setName("optionsButton");
        optionsButton.setFont(OrderMateTheme.getSmallFont());
        optionsButton.addActionListener(this);
        add(optionsButton, new Rectangle(1, 8, 12, 4));

        priceButton = new JButton();
        priceButton.setName("openPrice");
        priceDecorator = new StandardSecurityDecorator(priceButton, AllPermissions.EDIT_PRICE);
        priceButton.setIcon(IconLoader.get("/zennerex/images/price.png"));
        priceButton.addActionListener(this);
        // The decorator is what gets laid out, so the EDIT_PRICE permission wrapper surrounds the
        // button; the cast is there because the field is typed as SecurityDecorator.
        add((Component) priceDecorator, new Rectangle(1, 18, 12, 6));

        seatButton = new JButton();
        add(seatButton, new Rectangle(1, 24, 12, 6));
        seatButton.setIcon(IconLoader.get("/zennerex/images/icon_edittable16.png"));
        seatButton.addActionListener(this);

        priceLevelButton = new JButton(Internationalization.getLiteralFor("PRICE_LEVEL"));
        priceLevelButton.setIcon(IconLoader.get("/zennerex/images/price.png"));
        priceLevelButton.addActionListener(this);
        priceLevelSecurity = new StandardSecurityDecorator(priceLevelButton, AllPermissions.MANUALLY_CHANGE_PRICE_LEVEL);
        add(priceLevelSecurity, new Rectangle(1, 30, 12, 6));

        refundButton = new JButton(Internationalization.getLiteralFor("REFUND"));
        refundButton.setName("refundButton");
        refundButton.setIcon(IconLoader.get("/zennerex/images/redo.png"));
        refundButton.addActionListener(this);
        // The refund signal goes to this decorator instead of being emitted in actionPerformed,
        // which has no branch for refundButton.
        refundSecurity = new SwipeOverSecurityDecorator(refundButton, AllPermissions.QUICK_REFUND, refund,
            new String[]{"AccountItems","QuickSale"});
        refundSecurity.setTempLoginAuthourisedUser( false);
        add(refundSecurity, new Rectangle(1, 36, 12, 4 ));

        JPanel modPanel = new JPanel();
        modPanel.setLayout(new GraphPaperLayout(new Dimension(20, 20)));
        modPanel.setBorder(
            new TitledBorder(Internationalization.getLiteralFor("PLUSES_AND_MINUSES") + ":"));
        // Sits right of the button column in columns 14-39, rows 11-38. Inside its own 20x20 grid,
        // the list takes columns 0-13 and the plus and minus buttons sit at the top and bottom of
        // columns 15-19.
        add(modPanel, new Rectangle(14, 11, 26, 28));

        // Every row of the modification list is drawn by PlusMinusRenderer, which casts each
        // object to Modification.
        rendererModel = new RendererScrollPaneModel(new PlusMinusRenderer(), 1, 6);

        scrollPane = new CustomScrollPane(rendererModel);
        modPanel.add(scrollPane, new Rectangle(0, 0, 14, 20));

        addModificationButton = new JButton(Internationalization.getLiteralFor("PLUS"));
        addModificationButton.setIcon(IconLoader.get("/zennerex/images/plus.png"));
        addModificationButton.addActionListener(this);
        modPanel.add(addModificationButton, new Rectangle(15, 0, 5, 4));

        removeModificationButton = new JButton(Internationalization.getLiteralFor("MINUS"));
        removeModificationButton.setIcon(IconLoader.get("/zennerex/images/minus.png"));
        removeModificationButton.addActionListener(this);
        modPanel.add(removeModificationButton, new Rectangle(15, 16, 5, 4));
    }

    /**
     * The options button greys its text when disabled and returns to the theme colour when
     * enabled. The list's empty-list prompt is shown only while editing is allowed.
     */
    public void setPlusMinusEnabled(boolean enable){
        addModificationButton.setEnabled(enable);
        optionsButton.setEnabled(enable);
        if (enable == false){
            optionsButton.setForeground(Color.GRAY);
        }
        else{
            optionsButton.setForeground(OrderMateTheme.getDefaultTextColor());
        }
        removeModificationButton.setEnabled(enable);
        if (enable){
            scrollPane.setEmptyMessage(Internationalization.getLiteralFor(
                "SELECT_PLUS_OR_MINUS_TO_MODIFY_THIS_ITEM"));
        }
        else{
            scrollPane.setEmptyMessage("");
        }
    }

    public void setRefundEnabled(boolean enabled)
    {
        refundSecurity.setEnabled(enabled);
    }

    void setRefundVisible( boolean visible)
    {
        refundSecurity.setVisible(visible);
    }

    /**
     * isItem false hides quantity, seat and price whatever the other flags say. With isItem true
     * and seatNumbers false, only the seat button is hidden.
     */
    public void setEditingItem(boolean isItem, boolean seatNumbers, boolean editQuantity){
        quantityButton.setVisible(isItem && editQuantity);
        // gotWeightedItem must be called after this for each item, because this line re-enables
        // the quantity button.
        quantityButton.setEnabled(true);
        seatButton.setVisible(isItem && seatNumbers);

        priceDecorator.setVisible(isItem);
    }


    /**
     * Pluses are listed first, then minuses. Every element must be a Modification; SalesAdd
     * instances render as pluses and anything else as minuses.
     */
    public void setModifications(Set newPluses, Set newMinuses){
        ArrayList ingredients = new ArrayList(newPluses);
        ingredients.addAll(newMinuses);
        rendererModel.setObjects(ingredients);
    }

    public void setItemName(String item){
        nameLabel.setText(item);
        nameLabel.setFont(OrderMateTheme.getLargeFont());
    }

    public void setNotes(String notes){
        notesLabel.setText(notes);
    }

    /**
     * When options are chosen, the button shows them on a second HTML line. Otherwise it shows
     * NO_OPTIONS_CHOSEN, or hides entirely when the unit has no option groups active in this
     * context.
     */
    public void setOptions( SalesComponent component, final TriggerActivationContext context){
        List newOptions = component.getCurrentOptions();
        if (!newOptions.isEmpty()){
            StringBuffer buffer = new StringBuffer("<html>");
            buffer.append(Internationalization.getLiteralFor("OPTIONS")+" : ");
            buffer.append("<br>");
            // Uses the List's own toString, so two options read as [a, b].
            buffer.append(newOptions.toString());
            buffer.append("</html>");
            optionsButton.setText(buffer.toString());
            optionsButton.setVisible(true);
        }
        else{
            InventoryItemUnit invUnit = component.getUnit();
            List<InventoryOptionGroupLink> groupLinks = invUnit.getActiveOptionGroupLinks(context);
            if (groupLinks.isEmpty()) {
                optionsButton.setVisible(false);
            } else {
                optionsButton.setText(Internationalization.getLiteralFor("NO_OPTIONS_CHOSEN"));
                optionsButton.setVisible(true);
            }
        }
    }

    public void setSalesComponent(SalesComponent theComponent, TriggerActivationContext currentContext) {
        context = currentContext;
        component = theComponent;
        // The price-level control appears only when the unit has more than one price; a unit with
        // a single price hides it.
        priceLevelSecurity.setVisible(component.getUnit().getPrices().size() > 1);
        // Re-applies the refund toggle look now that a component is known.
        setRefundButtonStatus();
    }

    public void setQuantity(SalesQuantity qty){
        quantityButton.setText(Internationalization.getLiteralFor("QUANTITY") + " " + qty);
    }

    public void setQuantity(String qtyText)
    {
        quantityButton.setText(Internationalization.getLiteralFor("QUANTITY") + " " + qtyText);
    }

    /**
     * Clears the name and quantity and hides price and seat; notes, options, modifications and
     * base price text are left as they were.
     */
    public void reset(){
        nameLabel.setText("");
        quantityButton.setText("");
        priceDecorator.setVisible(false);
        seatButton.setVisible(false);
    }

    //price as in amount of money
    public void setPrice(Price priceAmount){
        priceButton.setText(priceAmount.toString());
        // Re-syncs the refund button's toggle look and text after each price update.
        setRefundButtonStatus();
    }

    public void setSeat(int seatNum){
        String text = CoversHelper.getCorrectCoverLiteral();
        // Seat 3 reads as the cover literal from CoversHelper followed by " 3".
        seatButton.setText(text + " " + String.valueOf(seatNum));
    }

    public void setSeatVisible(boolean visible){
        seatButton.setVisible(visible);
    }

    /*
    this method sets the text shown on the refund button for the given item state.
     */
    public void setRefundText(String itemState){
        // Maps the item state to the refund button caption, then refreshes the button. Any other
        // state leaves refundText unchanged.
        if ("REFUNDED".equals(itemState)) {
            refundText = "Reverse Refund";
        } else if ("REFUNDED_WASTED".equals(itemState)) {
            refundText = "Reverse Refund (Wastage)";
        } else if ("ACTIVE".equals(itemState)) {
            refundText = "Refund";
        }
        setRefundButtonStatus();
    }

    /**
     * setRefundEnabled does not call this, so after re-enabling, the look refreshes only on the
     * next setSalesComponent, setPrice or setRefundText.
     */
    private void setRefundButtonStatus() {
        if (refundSecurity.isEnabled() == true && refundButton != null) {
            // Shows the toggled look while the component's sales item is marked as a refund, and
            // the untoggled look otherwise, including before any component is set.
            if (component != null && component.getSalesItem().isRefund()) {
                OrderMateTheme.setupToggledButton(refundButton);
            } else {
                OrderMateTheme.setupUntoggledButton(refundButton);
            }
            // refundText can still be null here if setRefundText has not yet seen a recognised
            // state.
            refundButton.setText(refundText);

        }
    }

    /**
     * Acts on the stored component and context, then emits priceLevelChanged once the selector
     * returns, so listeners run after the selection call.
     */
    private void doPriceLevel(){
        PriceLevelSelector.getInstance().doPriceLevel(component, context);
        priceLevelChanged.emit();
    }

    /**
     * Dispatches by reference equality on the event source. A source that matches no branch, such
     * as refundButton, does nothing here.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == quantityButton){
            quantity.emit();
        } else if (e.getSource() == addModificationButton){
            addModification.emit();
        } else if (e.getSource() == removeModificationButton){
            removeModification.emit();
        } else if(e.getSource() == priceButton){
            price.emit();
        } else if (e.getSource() == seatButton){
            seat.emit();
        }
        else if (e.getSource() == optionsButton){
            options.emit();
        }
        else if (e.getSource() == priceLevelButton){
            doPriceLevel();
        }
    }


    /**
     * Stateless renderer; the scroll pane supplies panels from createComponent and fills them here
     * for each row.
     */
    private static class PlusMinusRenderer implements Renderer {

        public PlusMinusRenderer(){
        }

        public Component createComponent() {
            return new JPanel();
        }

        public void setupComponent(Component component, Object object, int index) {
            JPanel panel = (JPanel) component;
            final Modification mod = (Modification) object;
            String labelString = mod.getLabel();
            // A non-zero price is appended in brackets, so a plus labelled Cheese with price p
            // reads "+ Cheese (p)".
            if (mod.getModificationPrice().isZero() == false) {
                labelString += " (" + mod.getModificationPrice() + ")";
            }
            panel.setLayout(new BorderLayout());

            // The cast to Object lets the instanceof test compile whatever the declared type of
            // mod is.
            if ((Object) mod instanceof SalesAdd) {
                    panel.setBackground(EditComponent.PLUS_COLOR);
                    final JLabel label = new JLabel();
                    label.setForeground(OrderMateTheme.getDefaultTextColor());
                    label.setText("+ " + labelString);
                    label.setHorizontalAlignment(JLabel.CENTER);
                    // Panels may be refilled for different rows, so old labels are removed before
                    // the new one is added.
                    panel.removeAll(); // just in case
                    panel.add(label);
                    label.removeAll();
            }
            else {
                                        // Any modification that is not a SalesAdd is drawn as a
                                        // minus.
                                        panel.setBackground(EditComponent.MINUS_COLOR);
                final JLabel label = new JLabel();
                label.setForeground(OrderMateTheme.getDefaultTextColor());
                label.setText("- " + labelString);
                label.setHorizontalAlignment(JLabel.CENTER);
                panel.removeAll(); // just in case
                panel.add(label);
                label.removeAll();
            }
        }
    }

    public void setupWasteMode(boolean showAllComponents)
    {
        if (refundButton != null)
        {
            // Hides only the inner button; the refund decorator around it keeps its own
            // visibility.
            refundButton.setVisible(showAllComponents);
        }
    }

    /**
     * setEditingItem enables the quantity button again for the next item.
     */
    public void gotWeightedItem() {
        quantityButton.setEnabled(false);
    }

    public void showBasePriceNotification(Price basePrice) {
        // The base price is shown after the BASE_PRICES_ENABLED literal using Price's string form;
        // hideBasePriceNotification blanks the label again.
        basePriceLabel.setText(Internationalization.getLiteralFor("BASE_PRICES_ENABLED") + " " + basePrice);
    }

    public void hideBasePriceNotification() {
        basePriceLabel.setText("");
    }
}
