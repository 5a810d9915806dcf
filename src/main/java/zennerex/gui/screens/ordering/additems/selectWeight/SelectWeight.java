/*
 * Runs the popup that reads an item's weight from the local terminal's scales.
 * startSelectingWeight looks up the terminal's adapter. With none it emits manuallyEnterWeight at
 * once; otherwise it shows the weight panel, starts the ScalesSniffer and opens the popup. Each
 * reading arrives in gotWeightData, which keeps the last positive OK weight, enables OK, and in
 * retail mode presses OK itself. OK emits weightOk, cancel emits cancel, and manual entry cancels
 * and then emits manuallyEnterWeight; every exit stops the sniffer.
 */
package zennerex.gui.screens.ordering.additems.selectWeight;

import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.scales.ScalesStatus;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.integration.scales.ScalesAdapter;
import ordermate.integration.scales.ScalesManager;
import ordermate.integration.scales.ScalesResponse;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.dialogs.PopupWindow;

public class SelectWeight
{
    public final Signal cancel = Signals.createSignal();
    public final Signal<InventoryItemUnit, Double, ?, ?, ?> weightOk = Signals.createSignal(InventoryItemUnit.class, "itemUnit",  Double.class, "weight");
    public final Signal<InventoryItemUnit, ?, ?, ?, ?> manuallyEnterWeight = Signals.createSignal(InventoryItemUnit.class, "itemUnit");

    private SelectWeightPanel weightPanel;
    private SelectWeightNavBar navBar;
    private PopupWindow window;
    private InventoryItemUnit itemUnit;
    /**
     * Last weight reported with status OK and above zero. It is null until one arrives and is
     * reset on each start and on cancel, so OK stays disabled until the scales report a usable
     * weight.
     */
    private Double lastStableValue;
    private ScalesSniffer sniffer;
    private ScalesAdapter adapter;

    public SelectWeight()
    {
        weightPanel = new SelectWeightPanel();
        navBar = new SelectWeightNavBar();
        navBar.cancel.connect(this, "gotWeightCanceled");
        navBar.ok.connect(this, "gotWeightDone");
        navBar.manualEntry.connect(this, "gotManuallyEnterWeight");
        window = new PopupWindow(navBar);
        sniffer = new ScalesSniffer();
        sniffer.readScales.connect(this, "gotWeightData");
    }

    public void startSelectingWeight(InventoryItemUnit newItemUnit)
    {
        itemUnit = newItemUnit;

        lastStableValue = null;

        adapter = ScalesManager.getInstance().getScalesAdapter(Terminal.getLocalHost());
        if( adapter == null )
        {
            manuallyEnterWeight.emit(newItemUnit);
        }
        else
        {
            window.setComponent(weightPanel);

            weightPanel.setInventoryItem(itemUnit.getItem());

            sniffer.startSniffing(adapter);

            navBar.getOkButton().setEnabled(false);
            navBar.setStatus(ScalesStatus.Zero);
            navBar.enableManualEntryButton(false);
            window.start();
        }
    }

    public void gotWeightData(ScalesResponse response)
    {
        // Unstable, zero, negative or error readings never overwrite the kept value. For example,
        // OK 1.25 followed by Unstable keeps 1.25 on screen.
        if( ScalesStatus.OK.equals(response.getStatus()) && response.getWeight() != null && response.getWeight() > 0)
        {
            lastStableValue = response.getWeight();
        }

        navBar.getOkButton().setEnabled(lastStableValue != null);
        
        // In retail mode the first kept weight confirms itself by emitting the nav bar's ok, which
        // runs gotWeightDone and ends the popup without a press.
        if( lastStableValue != null && ! lastStableValue.equals(0.0) && adapter.isRetailMode() )
        {
            navBar.ok.emit();
        }
        else
        {
            ScalesStatus status = response.getStatus();
            // Manual entry is offered only while the scales are unreachable.
            navBar.enableManualEntryButton(ScalesStatus.Unreachable.equals(status));

            weightPanel.setWeight(lastStableValue);
            navBar.setStatus(status);
        }
    }

    void gotWeightDone()
    {
        sniffer.stopSniffing();
        // If OK fires before any weight was kept, the flow ends as a cancel instead.
        if( lastStableValue != null )
        {
            weightOk.emit(itemUnit, lastStableValue);
        }
        else
        {
            gotWeightCanceled();
        }
        itemUnit = null;
    }

    void gotWeightCanceled()
    {
        sniffer.stopSniffing();
        itemUnit = null;
        lastStableValue = null;
        cancel.emit();
    }

    void gotManuallyEnterWeight()
    {
        // The unit is saved first because emitting the nav bar's cancel runs gotWeightCanceled,
        // which sets itemUnit to null.
        InventoryItemUnit unit = itemUnit;
        navBar.cancel.emit();
        manuallyEnterWeight.emit(unit);
    }
}
