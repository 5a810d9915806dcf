// Stand-in for ordermate.gui.ShiftSelector: picks one shift from a list (newest first) and emits it.
package ordermate.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;

import ordermate.database.finance.Shift;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class ShiftSelector extends JPanel {

	/** Emits the shift picked. */
	public final Signal<Shift, ?, ?, ?, ?> shift = Signals.createSignal(Shift.class, "shift");

	private final JComboBox<Shift> shifts = new JComboBox<Shift>();

	public ShiftSelector() {
		super(new BorderLayout());
		shifts.setName("shifts");
		shifts.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
				return super.getListCellRendererComponent(list, value == null ? "" : ((Shift) value).getLabel(), index, selected, focus);
			}
		});
		shifts.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (getShift() != null) {
					shift.emit(getShift());
				}
			}
		});
		add(shifts, BorderLayout.CENTER);
	}

	/** The shifts to choose from (oldest first), shown newest first with the newest selected. */
	public void setShifts(List<Shift> list) {
		DefaultComboBoxModel<Shift> model = new DefaultComboBoxModel<Shift>();
		for (int i = list.size() - 1; i >= 0; i--) {
			model.addElement(list.get(i));
		}
		shifts.setModel(model);
	}

	public Shift getShift() {
		return (Shift) shifts.getSelectedItem();
	}

	public void setTextFont(Font font) {
		shifts.setFont(font);
	}
}
