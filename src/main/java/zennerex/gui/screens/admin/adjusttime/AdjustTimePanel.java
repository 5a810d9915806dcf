/*
 * Offers two plus/minus selectors, hour 0–23 and minute 0–59, shown as two-digit values with a
 * colon between them. AdjustTime presets them with setTime and reads the chosen values back with
 * getHour and getMinute.
 */
package zennerex.gui.screens.admin.adjusttime;

import java.awt.FlowLayout;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.gui.PlusMinusPanel;

@SuppressWarnings("serial")
public class AdjustTimePanel extends JPanel {
    private PlusMinusPanel hourPanel;
    private PlusMinusPanel minutePanel;
    
    public AdjustTimePanel() {
        setupComponents();
    }
    private void setupComponents() {
        DecimalFormat format = new DecimalFormat("00");
        
        // The hour is limited to 0 through 23, stepping by 1, to match Calendar.HOUR_OF_DAY.
        hourPanel = new PlusMinusPanel(Integer.valueOf(0), Integer.valueOf(23), 1);
        hourPanel.setName("hour");
        configurePanel(hourPanel, format);
        
        minutePanel = new PlusMinusPanel(Integer.valueOf(0), Integer.valueOf(59), 1);
        minutePanel.setName("minute");
        configurePanel(minutePanel, format);
        
        JPanel holder = new JPanel(new FlowLayout(FlowLayout.LEFT));
        holder.add(hourPanel);
        holder.add(new JLabel(":"));
        holder.add(minutePanel);
        add(holder);
    }
    /**
     * Both selectors get the same setup: a "00" pattern so that 7 shows as 07, a starting value of
     * 0 until setTime is called, and wrapping switched on.
     */
    private void configurePanel(PlusMinusPanel panel, DecimalFormat format) {
        panel.setPlusMinusText(null, null);
        panel.setFormat(format);
        panel.setValue(0);
        panel.setWrap(true);
    }
    
    /**
     * Sets the time currently displayed by the panel.
     */
    public void setTime(int hours, int minutes) {
        // Nothing is range-checked here. AdjustTime passes Calendar fields, which already fall
        // within 0–23 and 0–59.
        hourPanel.setValue(hours);
        minutePanel.setValue(minutes);
    }
    
    /**
     * Gets the currently selected hour (24 hr format)
     */
    public int getHour() {
        return hourPanel.getValue();
    }
    /**
     * Gets the currently selected minute.
     */
    public int getMinute() {
        return minutePanel.getValue();
    }
}
