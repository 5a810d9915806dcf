/*
 * Polls a scales adapter on a Swing timer and emits each reading through readScales. startSniffing
 * connects to the scales and starts a repeating timer. Each tick calls actionPerformed, which
 * emits the adapter's measurement, or an Unreachable response with no weight when no adapter is
 * set. stopSniffing disconnects, clears the adapter and stops the timer. Each start creates a
 * fresh timer, so calls should alternate start and stop.
 */
package zennerex.gui.screens.ordering.additems.selectWeight;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import ordermate.database.hardware.physical.scales.ScalesStatus;
import ordermate.integration.scales.ScalesAdapter;
import ordermate.integration.scales.ScalesResponse;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class ScalesSniffer implements ActionListener
{
    final Signal readScales = Signals.createSignal(ScalesResponse.class, "response");
    private ScalesAdapter myAdapter;

    private Timer timer;
    /**
     * Lower bound on the poll period in milliseconds, so an adapter recommending 10 ms is polled
     * every 50 ms.
     */
    private static final int MIN_PERIOD = 50;

    int index = 0;

    public void startSniffing(ScalesAdapter adapter)
    {
        if( adapter == null )
        {
            throw new IllegalArgumentException("Scales adapter should not be null");
        }

        myAdapter = adapter;
        int period = 500;
        period = Math.max(myAdapter.getRecommendedPollPeriod(), MIN_PERIOD);
        myAdapter.connectToScales();

        // A Swing Timer fires on the event dispatch thread, so sniffScales and every readScales
        // listener run there, repeating every period until stop.
        timer = new Timer(period, this);
        timer.start();
    }

    private void sniffScales()
    {
        // Covers ticks while no adapter is set by reporting the scales as unreachable with no
        // weight.
        if( myAdapter == null )
        {
            readScales.emit(new ScalesResponse(ScalesStatus.Unreachable, null));
        }
        else
        {
            readScales.emit(myAdapter.getMeasurement());
        }
    }

    public void stopSniffing(){
        if(myAdapter != null)myAdapter.disconnectFromScales();
        myAdapter = null;
        if(timer != null){
            timer.stop();
        }
    }

    public void actionPerformed(ActionEvent e){
        sniffScales();
    }


}
