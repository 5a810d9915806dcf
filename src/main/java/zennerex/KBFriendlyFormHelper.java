/*
 * Static factory methods that build Swing form widgets and labels, each set to the theme's medium
 * font. Every widget except the label takes its component name from the given property's name. The
 * text-field overload without a column count delegates with 20 columns. The integer field builds a
 * locale integer format with grouping turned off, wraps it in a NumberFormatter and passes it to
 * the general formatted-field factory.
 */
package zennerex;

import au.com.ordermate.persistence.PropertiedObject;

import java.text.NumberFormat;

import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.NumberFormatter;

import ordermate.gui.themes.OrderMateTheme;

import org.jdesktop.swingx.JXDatePicker;

public class KBFriendlyFormHelper
{

    public static JTextField createTextField(PropertiedObject.Property property)
    {
        // Default width of 20 columns; in Swing the column count only sets the preferred width and
        // does not limit input length.
        final JTextField tf = createTextField(property, 20);
        return tf;
    }

    public static JTextField createTextField(PropertiedObject.Property property, int numColumns)
    {
        final JTextField tf = new JTextField(numColumns);
        tf.setName(property.getName());
        tf.setFont(OrderMateTheme.getMediumFont());
        return tf;
    }


    public static JFormattedTextField createIntegerField(PropertiedObject.Property property, int numCols)
    {
        final NumberFormat format = NumberFormat.getIntegerInstance();
        // With grouping off, a value such as 12345 shows and parses as "12345" rather than
        // "12,345" in locales that group thousands.
        format.setGroupingUsed(false);
        final NumberFormatter formatter = new NumberFormatter(format);
        return createFormattedTextField(property, numCols, formatter);
    }

    public static JFormattedTextField createFormattedTextField(PropertiedObject.Property property, int numCols, JFormattedTextField.AbstractFormatter formatter)
    {
        // The formatter goes in through the constructor, so it converts the field's value from the
        // start; the width is set afterwards because this constructor takes no column count.
        final JFormattedTextField tf = new JFormattedTextField(formatter);
        tf.setColumns(numCols);
        tf.setName(property.getName());
        tf.setFont(OrderMateTheme.getMediumFont());
        return tf;
    }

    public static JComboBox createComboBox(PropertiedObject.Property property, ComboBoxModel model) {
        final JComboBox cb = new JComboBox(model);
        cb.setName(property.getName());
        cb.setFont(OrderMateTheme.getMediumFont());
        return cb;
    }

    public static JXDatePicker createDatePicker(PropertiedObject.Property property) {
        final JXDatePicker picker = new JXDatePicker();
        picker.setName(property.getName());
        picker.setFont(OrderMateTheme.getMediumFont());
        return picker;
    }

    public static JCheckBox createCheckBox(PropertiedObject.Property property, String text) {
        final JCheckBox checkBox = new JCheckBox();
        checkBox.setName(property.getName());
        checkBox.setText(text);
        checkBox.setFont(OrderMateTheme.getMediumFont());
        return checkBox;
    }

    /**
     * Unlike the other factories this takes no property, so the label gets no component name; a
     * null icon gives a text-only label.
     */
    public static JLabel createLabel(String text, Icon icon) {
        final JLabel l = new JLabel();
        l.setText(text);
        l.setIcon(icon);
        l.setFont(OrderMateTheme.getMediumFont());
        return l;
    }
}
