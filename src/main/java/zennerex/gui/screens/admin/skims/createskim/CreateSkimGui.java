/*
 * Lays out a 25 by 20 grid with a paged list on the left, holding one row per skimmable finance
 * unit, and a price keypad on the right. A row click is forwarded as selectedUpdated and a keypad
 * edit as amountUpdated, and CreateSkim handles both. The amounts live in each row's
 * SkimTransaction. The total and the list of valid rows are worked out by scanning the model's
 * objects each time they are asked for.
 */
package zennerex.gui.screens.admin.skims.createskim;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.Price;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.finance.SkimTransaction;
import ordermate.database.finance.reports.CashDrawerTakingsSummary;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.gui.keypad.Keypad;
import ordermate.gui.keypad.PriceModel;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.scroll.renderer.SkimTransactionSubType;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.dialogs.Dialogs;

class CreateSkimGui extends JPanel
{
    public static final int PAID_EDIT = 1;
    public static final int TIP_EDIT = 2;
    public static final int TENDERED_EDIT = 3;

    private final Keypad keypad;
    private final RendererScrollPaneModel model;
    private final CustomScrollPane scrollPane;

    public final Signal<Price, ?, ?, ?, ?> amountUpdated = Signals.createSignal(Price.class, "amount");
    public final Signal<SkimTransactionSubType, ?, ?, ?, ?> selectedUpdated = Signals.createSignal(SkimTransactionSubType.class,
            "amount");

    public CreateSkimGui()
    {
        // The list takes columns 1 to 11 and the keypad panel columns 13 to 23, both across rows 1
        // to 18.
        super(new GraphPaperLayout(new Dimension(25, 20)));

        JLabel amountLabel = new JLabel("Amount:");
        JLabel keypadLabel = new JLabel();
        keypad = new Keypad.KeypadBuilder().setOutputLabel(keypadLabel).build();
        keypad.setModel(new PriceModel());
        keypad.setRenderer(Keypad.PRICE_RENDERER);
        keypad.setFirstPress(true);

        JPanel keypadPanel = new JPanel();
        keypadPanel.setLayout(new GraphPaperLayout(new Dimension(10, 10)));
        keypadPanel.setBorder(BorderFactory.createTitledBorder("Amount Entry"));
        keypadPanel.add(amountLabel, new Rectangle(1, 0, 2, 1));
        keypadPanel.add(keypadLabel, new Rectangle(3, 0, 5, 1));
        keypadPanel.add(keypad, new Rectangle(1, 1, 8, 8));

        add(keypadPanel, new Rectangle(13, 1, 11, 18));

        SkimTransactionRenderer renderer = new SkimTransactionRenderer();
        renderer.selected.connect(this, "gotSelected");
        model = new RendererScrollPaneModel(renderer, 1, 5);
        scrollPane = new CustomScrollPane(model);

        add(scrollPane, new Rectangle(1, 1, 11, 18));

        keypad.updated.connect(this, "keypadUpdated");
    }

    public void reset(CashDrawerTakingsSummary summary)
    {
        // Clears the old rows and selection before and after the rebuild, so nothing from a
        // previous drawer carries over. The keypad is then disabled and blanked until a row is
        // picked.
        model.removeAllObjects();
        setupSubTypeButtons(summary);
        model.clearSelection();
        enableKeypad(false);
        keypad.setValue("");
    }

    public void refresh()
    {
        scrollPane.displayPage(scrollPane.getCurrentPage());
    }

    /**
     * Sums every row, including rows at zero; for example, 20.00 plus 0 plus 5.50 gives 25.50.
     */
    public Price getSkimTotal()
    {
        List items = model.getObjects();
        Price total = new Price(0.0);
        Iterator it = items.iterator();
        while (it.hasNext())
        {
            SkimTransaction current = ((SkimTransactionSubType) it.next()).getTransaction();
            total = total.add(current.getAmount());
        }
        return total;
    }


    public void setupSubTypeButtons(CashDrawerTakingsSummary summary)
    {
        List<SkimTransactionSubType> subTypesList = new ArrayList<SkimTransactionSubType>();
        // Only units flagged as skimmable get a row, and each new row starts with a zero amount.
        for (FinanceUnit currentSubType : FinanceUnit.getAllUnits())
        {
            if (currentSubType.isSkimmable())
            {
                SkimTransaction newTrans = new SkimTransaction();
                newTrans.setFinanceUnit(currentSubType);
                newTrans.setAmount(new Price(0.0, 0.01));
                SkimTransactionSubType newTransSubType = new SkimTransactionSubType(newTrans, summary);
                subTypesList.add(newTransSubType);
            }
        }

        model.setObjects(subTypesList);
        
        // With no skimmable units the list stays empty, so no row can be selected and Ok stays
        // disabled.
        if (subTypesList.isEmpty())
            Dialogs.displayOkDialog("<html>No transaction types have been set as skimmable.<br>" +
                    "Transaction types can be set as skimmable by using<br>" +
                    "the OrderMate Administration.</html>",
                    "No skimmable types");
    }


    void gotSelected(SkimTransactionSubType selected)
    {
        selectedUpdated.emit(selected);
    }

    void keypadUpdated()
    {
        // The keypad value is read as a double and wrapped in a Price before it is emitted.
        double keypadValue = keypad.getValueAsDouble();
        Price tempPrice = new Price(keypadValue);
        amountUpdated.emit(tempPrice);
    }

    public void setKeypadValue(Price amount)
    {
        // The amount is written as the decimal string of its double, so 12.5 becomes "12.5".
        keypad.setValue(String.valueOf(amount.doubleValue()));
        keypad.setOverwrite(true);
    }

    public List getValidTransactions()
    {
        List valid = new ArrayList();
        List items = model.getObjects();
        Iterator it = items.iterator();
        while (it.hasNext())
        {
            SkimTransactionSubType current = (SkimTransactionSubType) it.next();
            // The test is strictly greater than zero, so rows at zero or below are left out.
            if (current.getTransaction().getAmount().doubleValue() > 0.00)
            {
                valid.add(current);
            }
        }
        return valid;
    }

    public void enableKeypad(boolean enable)
    {
        keypad.setEnabled(enable);
    }
}
