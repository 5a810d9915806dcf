/*
 * Shows each ZennerexReportType as a row with a tick box and a button. Pressing a row's button
 * emits reportPressed with its type at once, whatever the tick box shows. The tick boxes only feed
 * getSelectedReports, which collects the ticked rows. Enabling or disabling the panel is passed
 * down to each row, and both controls in a row sit behind a StandardSecurityDecorator using the
 * type's default permission.
 */
package zennerex.gui.screens.admin.reports;

import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import ordermate.docketprocessor.ZennerexReportType;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class ZennerexReportSelectionPanel extends JPanel {

    public Signal<ZennerexReportType, ?, ?, ?, ?> reportPressed =
            Signals.createSignal(ZennerexReportType.class, "reportType");

    /**
     * Filled once in enum declaration order, which is also the order getSelectedReports returns.
     */
    private List<ReportSelection> selections = new ArrayList<ReportSelection>();

    ZennerexReportSelectionPanel() {
        super(new BorderLayout());
        setupSelections();
    }

    private void setupSelections() {
        JPanel holder = new JPanel();
        holder.setLayout(new BoxLayout(holder, BoxLayout.Y_AXIS));
        for(ZennerexReportType type : ZennerexReportType.values()) {
            ReportSelection selection = new ReportSelection(type);
            selections.add(selection);
            // Each row starts ticked, so an enabled panel reports all types at first.
            selection.setSelected(true);
            holder.add(selection);
        }
        add(holder, BorderLayout.CENTER);
    }

    public List<ZennerexReportType> getSelectedReports() {
        List<ZennerexReportType> selected = new ArrayList<ZennerexReportType>();
        for(ReportSelection selection : selections) {
            // Disabled rows are left out, so once ZennerexReportPanel.gotShift disables the panel
            // for a null shift, this returns an empty list.
            if(selection.isSelected() && selection.isEnabled()) {
                selected.add(selection.reportType);
            }
        }
        return selected;
    }

    @Override
    public void setEnabled(boolean value) {
        for(ReportSelection selection : selections) {
            selection.setEnabled(value);
        }
        super.setEnabled(value);
    }
    
    private class ReportSelection extends JPanel {

        private final ZennerexReportType reportType;
        private JCheckBox selectedCheck;
        private JButton reportButton;

        ReportSelection(ZennerexReportType type) {
            super(new FlowLayout(FlowLayout.CENTER, 40, 5));
            reportType = type;
            setupComponents();
        }

        private void setupComponents() {
            selectedCheck = new JCheckBox();
            OrderMateTheme.setupTransparentButton(selectedCheck);
            selectedCheck.setIcon(IconLoader.get("/zennerex/images/cancel32.png"));
            selectedCheck.setSelectedIcon(IconLoader.get("/zennerex/images/ok32.png"));
            // Names built from the enum constant are unique per row.
            selectedCheck.setName(reportType.name() + "Check");
            reportButton = new JButton(reportType.getLabel());
            // The icon file name is the constant's name in lower case followed by _report.png.
            reportButton.setIcon(IconLoader.get("/zennerex/images/"+ reportType.name().toLowerCase() + "_report.png"));
            reportButton.setPreferredSize(new Dimension(300, 70));
            reportButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    reportPressed.emit(reportType);
                }
            });
            reportButton.setName(reportType.name() + "Button");
            reportButton.setVerticalAlignment(JButton.CENTER);
            reportButton.setHorizontalAlignment(JButton.LEFT);

            StandardSecurityDecorator checkSec = new StandardSecurityDecorator(
                    selectedCheck,
                    reportType.getDefaultPermission());
            StandardSecurityDecorator reportSec = new StandardSecurityDecorator(
                    reportButton,
                    reportType.getDefaultPermission());
            add(checkSec);
            add(reportSec);
        }

        @Override
        public void setEnabled(boolean value) {
            selectedCheck.setEnabled(value);
            reportButton.setEnabled(value);
            super.setEnabled(value);
        }

        boolean isSelected() {
            // Reads the tick box only; getSelectedReports checks the enabled state separately.
            return selectedCheck.isSelected();
        }

        void setSelected(boolean value) {
            selectedCheck.setSelected(value);
        }
    }
}
