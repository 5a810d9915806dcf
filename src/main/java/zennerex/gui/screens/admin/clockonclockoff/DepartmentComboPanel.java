/*
 * Panel holding one combo box, backed by a Glazed Lists event list, which ClockOnClockOffScreen
 * fills with a user's departments and reads back as the chosen department for clock-on.
 */
package zennerex.gui.screens.admin.clockonclockoff;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.swing.EventComboBoxModel;

import java.awt.FlowLayout;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import ordermate.database.departments.Department;
import ordermate.database.queries.department.DepartmentQueries;
import ordermate.gui.themes.OrderMateTheme;

/**
 * Creates a panel with a combo box displaying all the departments.
 * This is so a selected department can be retrieved for starting a user's shift.
 */
public class DepartmentComboPanel extends JPanel {
    private JComboBox deptComboBox;
    private ComboBoxModel deptModel;
    private EventList<Department> deptEventList;


    public DepartmentComboPanel() {
        super();
        // Starts with every department; the combo follows later changes to this list through
        // EventComboBoxModel.
        deptEventList = GlazedLists.eventList(DepartmentQueries.getAllDepartments());
        setLayout(new FlowLayout());
        deptModel = new EventComboBoxModel(deptEventList);
        deptComboBox = new JComboBox(deptModel);
        deptComboBox.setFont(OrderMateTheme.getLargeFont());
        add(deptComboBox);
    }

    /**
     * Returns null when nothing is selected.
     */
    public Department getSelectedDepartment() {
        return (Department) deptComboBox.getSelectedItem();
    }

    public void setDepartmentList(List<Department> usersDeptartments) {
        // Clearing first makes the combo show exactly the given departments; an empty list leaves
        // it empty.
        deptEventList.clear();
        deptEventList.addAll(usersDeptartments);
    }

    public void setSelectedDepartment(Department dept) {
        // A non-editable JComboBox ignores an item that is not in its list, so the earlier
        // selection stays.
        deptComboBox.setSelectedItem(dept);
    }

    public void setSelectedDepartment(int dept) {
        deptComboBox.setSelectedIndex(dept);
    }
}
