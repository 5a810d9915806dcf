/*
 * Lets the user pick a printer, one of the last five days and an inclusive range of prep docket
 * sequence numbers, then turns that choice into a query for the matching dockets. start fills the
 * printer and date combos and wires this panel as their listener. Any change to either reruns
 * startSelectNumbers, which refills both number combos from 1 up to the highest number for that
 * printer and day.
 */
package zennerex.gui.screens.admin.printer.reprintdockets;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.DateTimeUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ordermate.database.docket.SalesAccountDocket;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.reports.general.NumberReport;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;

public class DocketSearchPanel extends JPanel implements ActionListener {

    private JComboBox printerCombo;
    private JComboBox firstNumCombo;
    private JComboBox lastNumCombo;
    private JComboBox calendarCombo;
    /**
     * Marks the first date entry. The renderer and startSelectNumbers compare against it by
     * identity, so only that exact Date object counts as today, not an equal copy.
     */
    private Date today;
    
    public DocketSearchPanel() {
        super();
        
        JLabel printerLabel = new JLabel(Internationalization.getLiteralFor("REPRINT_DOCKETS_FROM_PRINTER"));
        printerLabel.setFont(OrderMateTheme.getMediumFont());
        printerCombo = getComboBox(200, 60);
        printerCombo.setName("printerCombo");
        printerLabel.setLabelFor(printerCombo);
        
        firstNumCombo = getComboBox(80, 60);
        lastNumCombo = getComboBox(80, 60);
        calendarCombo = getComboBox(80, 60);
        
        firstNumCombo.setName("startDocket");
        lastNumCombo.setName("endDocket");
        calendarCombo.setName("dateCombo");
                
        final DateFormat format = new SimpleDateFormat("EE d MMM");
        DefaultListCellRenderer renderer = new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(
                JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    
                if(today == value) {
                    return super.getListCellRendererComponent(list, "Today", index, isSelected, cellHasFocus);
                }
                else {
                    return super.getListCellRendererComponent(list, format.format(value), index, isSelected, cellHasFocus);
                }
            }
        };
        
        renderer.setFont(OrderMateTheme.getLargeFont());
        // Replaces the ComboRenderer that getComboBox installed, so dates show as formatted text.
        calendarCombo.setRenderer(renderer);
        
        
        JLabel docketLabel = new JLabel(Internationalization.getLiteralFor("FROM_DOCKET_NUMBER")+": ");
        docketLabel.setFont(OrderMateTheme.getMediumFont());
        docketLabel.setLabelFor(firstNumCombo);
        JLabel toLabel = new JLabel(Internationalization.getLiteralFor("TO"));
        toLabel.setFont(OrderMateTheme.getMediumFont());
        toLabel.setLabelFor(lastNumCombo);
        
        JPanel calPanel = new JPanel();
        
        JLabel dateLabel = new JLabel(Internationalization.getLiteralFor("DATE"));
        dateLabel.setFont(OrderMateTheme.getMediumFont());
        dateLabel.setLabelFor(calendarCombo);
        
        calPanel.add(dateLabel);
        calPanel.add(calendarCombo);
        
        this.setBorder(new TitledBorder(Internationalization.getLiteralFor("SELECT_DOCKETS_TO_REPRINT")));
        // Rectangle constraints give grid x, y, width and height on this 101 by 101 grid; each
        // label and combo row sits 12 cells below the one above.
        this.setLayout(new GraphPaperLayout(101,101));
        
        this.add(printerLabel, new Rectangle(5,5,25,10));
        this.add(printerCombo, new Rectangle(31,5,30,10));
        this.add(docketLabel,  new Rectangle(5,17,25,10));
        this.add(firstNumCombo,new Rectangle(31,17,20,10));
        this.add(toLabel,      new Rectangle(5,29,25,10));
        this.add(lastNumCombo, new Rectangle(31,29,20,10));
        this.add(dateLabel,    new Rectangle(5,41,25,10));
        this.add(calendarCombo,new Rectangle(31,41,30,10));
    }

    /**
     * x and y are the preferred pixel width and height, not a position.
     */
    private JComboBox getComboBox(int x, int y) {
        JComboBox jcb = new JComboBox();
        jcb.setPreferredSize(new Dimension(x,y));
        jcb.setRenderer(new ComboRenderer());
        jcb.setMaximumRowCount(10);
        jcb.setFont(OrderMateTheme.getLargeFont());
        return jcb;
    }
    
    public void start() {
        // Listeners come off before clearing and refilling, otherwise each removeAllItems or
        // addItem could fire actionPerformed against a half-built list.
        printerCombo.removeActionListener(this);
        printerCombo.removeAllItems();
        
        calendarCombo.removeActionListener(this);
        calendarCombo.removeAllItems();
        
        Calendar cal = Calendar.getInstance();
        DateTimeUtils.clearTimePart(cal);
        today = cal.getTime();
        calendarCombo.addItem(today); 
        // Steps back one day at a time from midnight today, five entries in all: on a Wednesday,
        // today, Tuesday, Monday, Sunday and Saturday.
        for(int i = 0; i < 4; i++) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
            calendarCombo.addItem(cal.getTime());
        }
        
        calendarCombo.addActionListener(this);
        
        String sql = Query.select(VirtualPrinter.class).not().equals(VirtualPrinter.Properties.DOCKET_NUMBER, 0.0).orderBy(VirtualPrinter.Properties.LABEL).toString();
            
        List<VirtualPrinter> printers = PersistenceManager.getObjectList(VirtualPrinter.class, sql, null);
        for(VirtualPrinter printer : printers) {
            printerCombo.addItem(printer);
        }
        
        printerCombo.addActionListener(this);
        
        // Fills the number combos for the first printer. With no printers they stay empty, and
        // getSelectedDockets then returns an empty list.
        if(printers.size() > 0) {
            printerCombo.setSelectedIndex(0);
            
            VirtualPrinter printer = (VirtualPrinter)printerCombo.getItemAt(0);
            startSelectNumbers(printer);
        }
        
        
    }

    /**
     * For today the printer's live docket counter is the upper bound; for an earlier day it is the
     * highest sequence number stored for that day. A null printer leaves both lists empty.
     */
    private void startSelectNumbers(VirtualPrinter printer) {
        firstNumCombo.removeAllItems();
        lastNumCombo.removeAllItems();
        
        if(printer == null) {
            return;
        }
        
        int last = printer.getDocketNumber();
        
        if(today != calendarCombo.getSelectedItem()) 
            last = getMaxDocketNumber((Date)calendarCombo.getSelectedItem(), printer);
        
        for(int i = 1; i <= last; i++) {
            firstNumCombo.addItem(Integer.valueOf(i));
            lastNumCombo.addItem(Integer.valueOf(i));
        }
        
        // Defaults to the last six dockets. With last = 20, index 14 selects 15 and index 19
        // selects 20, giving 15 to 20. With last = 4 the range is 1 to 4, and with last = 0
        // nothing is selected.
        if(last > 0)
        {
            if(last < 6) {
                firstNumCombo.setSelectedIndex(0);
            }
            else {
                firstNumCombo.setSelectedIndex(last - 6);
            }
            lastNumCombo.setSelectedIndex(last - 1);
        }
    }
    
    /**
     * The number lists depend on printer and date together, so a change to either reloads them for
     * the selected printer.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getSource() == printerCombo)
        {
            VirtualPrinter printer = (VirtualPrinter)printerCombo.getSelectedItem();
        
            startSelectNumbers(printer);
        }
        else if(e.getSource() == calendarCombo) {
            VirtualPrinter printer = (VirtualPrinter)printerCombo.getSelectedItem();
        
            startSelectNumbers(printer);
        }
    }
    
    /**
     * Shows any value by its toString and null as the localized NONE text. super runs first so the
     * selection colours still apply.
     */
    static class ComboRenderer extends DefaultListCellRenderer {
        
        public ComboRenderer() {
            super();
                
            this.setFont(OrderMateTheme.getLargeFont());    
        }
    
    public Component getListCellRendererComponent(JList list,
     Object value, int index, boolean isSelected, boolean cellHasFocus) {
     
     super.getListCellRendererComponent(
      list, value, index, isSelected, cellHasFocus);
     
     if(value != null) {
         this.setText(value.toString());
     }
     else {
         this.setText(Internationalization.getLiteralFor("NONE"));
     }
      
     return this;
    }
                
    }
    
    /**
     * Counts only prep dockets tied to a sales account, for this printer and the date part of the
     * given day. If no report is found the result is 0, which leaves the number lists empty.
     */
    private int getMaxDocketNumber(Date date, VirtualPrinter printer) {
        NumberReport report = (NumberReport)PersistenceManager.getObject(NumberReport.class, "SELECT (0 + max(sequence_number)) as value FROM system_docket WHERE fk_sales_account is not null AND docket_type = 'PREP' AND fk_config_printer_virtual= ? AND date(creation_time) = date(?)", new Object[] {printer.getID(), date});
        return (report != null ? report.intValue() : 0);
    }
    
    public List<SalesAccountDocket> getSelectedDockets() {
        VirtualPrinter printer = (VirtualPrinter)printerCombo.getSelectedItem();
        Integer min = (Integer)firstNumCombo.getSelectedItem();
        Integer max = (Integer)lastNumCombo.getSelectedItem();
                
        if(printer == null || min == null || max == null) 
            return Collections.emptyList();
        
        // The sequence bounds are strict, so they are widened by one to make the range inclusive:
        // min 15 and max 20 query above 14 and below 21. If min exceeds max, no docket can match.
        ObjectQuery query = Query.select(SalesAccountDocket.class)
        .equals(SalesAccountDocket.Properties.DOCKET_TYPE, "PREP") 
        .equals(SalesAccountDocket.Properties.ORIGINAL_PRINTER, printer.getID()) 
        .greaterThan(SalesAccountDocket.Properties.SEQUENCE_NUMBER, min.doubleValue()-1) 
        .lessThan(SalesAccountDocket.Properties.SEQUENCE_NUMBER, max.doubleValue()+1) 
        .orderBy(SalesAccountDocket.Properties.SEQUENCE_NUMBER);
        
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date selected = (Date)calendarCombo.getSelectedItem();
        if(selected == null) selected = new Date();
        
        // Matches the calendar day of creation_time against the selected day written as
        // yyyy-MM-dd; with no day selected, the current day is used.
        query.whereFunction("DATE(creation_time) = '"+format.format(selected)+"'");
        
        List<SalesAccountDocket> dockets = PersistenceManager.getObjectList(SalesAccountDocket.class, query.toString(), null);
        return dockets;
    }

}
