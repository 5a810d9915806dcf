/*
 * Lays out a license key form with four toggle buttons that each show one part of the key, a title
 * label, an Evaluate Key button and the KeyInput keypad. The four toggles share a ButtonGroup, so
 * at most one part is selected, and keypad characters and backspaces go to whichever part that is.
 * display resets the form with the first part selected and every part empty. Pressing Evaluate Key
 * joins the four parts in order and emits the result on update for the owning screen to act on.
 */
package zennerex.gui.screens.admin.license;

import au.com.ordermate.gui.GraphPaperLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

class LicenseGui extends JPanel implements ActionListener {
   /**
    * One Insets object serves as the margin of all four key parts and the enter button.
    */
   private static final Insets insets = new Insets(10, 5, 10, 5);
   private KeyInput keyInput;
   private JToggleButton keyButton1;
   private JToggleButton keyButton2;
   private JToggleButton keyButton3;
   private JToggleButton keyButton4;
   private ButtonGroup buttonGroup;
   private JButton enterButton;
   private JLabel titleLabel;
   /**
    * Emits the joined key, at most 32 characters since each of the four parts is capped at 8.
    */
   public final Signal update = Signals.createSignal(String.class, "key");

   public LicenseGui() {
      this.keyInput = new KeyInput();
      // The keypad handlers are connected by name as strings, so gotKeyPress and gotBackSpace must
      // keep these exact names.
      this.keyInput.clicked.connect(this, "gotKeyPress");
      this.keyInput.backspace.connect(this, "gotBackSpace");
      this.keyButton1 = new JToggleButton();
      this.keyButton1.setMargin(insets);
      this.keyButton2 = new JToggleButton();
      this.keyButton2.setMargin(insets);
      this.keyButton3 = new JToggleButton();
      this.keyButton3.setMargin(insets);
      this.keyButton4 = new JToggleButton();
      this.keyButton4.setMargin(insets);
      this.buttonGroup = new ButtonGroup();
      this.buttonGroup.add(this.keyButton1);
      this.buttonGroup.add(this.keyButton2);
      this.buttonGroup.add(this.keyButton3);
      this.buttonGroup.add(this.keyButton4);
      this.enterButton = new JButton("Evaluate Key");
      this.enterButton.setMargin(insets);
      this.enterButton.addActionListener(this);
      JPanel keyPanel1 = new JPanel();
      keyPanel1.setLayout(new GridLayout(1, 0));
      keyPanel1.add(this.keyButton1);
      keyPanel1.add(this.keyButton2);
      JPanel keyPanel2 = new JPanel();
      keyPanel2.setLayout(new GridLayout(1, 0));
      keyPanel2.add(this.keyButton3);
      keyPanel2.add(this.keyButton4);
      JPanel enterPanel = new JPanel();
      enterPanel.setLayout(new GridLayout(1, 0));
      enterPanel.add(new JLabel());
      enterPanel.add(this.enterButton);
      enterPanel.add(new JLabel());
      JPanel licensePanel = new JPanel();
      licensePanel.setLayout(new GraphPaperLayout(new Dimension(15, 6)));
      licensePanel.add(new JLabel("Code 1:"), new Rectangle(4, 0, 2, 1));
      licensePanel.add(this.keyButton1, new Rectangle(7, 0, 4, 1));
      licensePanel.add(new JLabel("Code 2:"), new Rectangle(4, 1, 4, 1));
      licensePanel.add(this.keyButton2, new Rectangle(7, 1, 4, 1));
      licensePanel.add(new JLabel("Code 3:"), new Rectangle(4, 2, 4, 1));
      licensePanel.add(this.keyButton3, new Rectangle(7, 2, 4, 1));
      licensePanel.add(new JLabel("Code 4:"), new Rectangle(4, 3, 4, 1));
      licensePanel.add(this.keyButton4, new Rectangle(7, 3, 4, 1));
      licensePanel.add(this.enterButton, new Rectangle(4, 5, 7, 1));
      JPanel inputPanel = new JPanel();
      // A GridBagLayout holding one child with default constraints centres the keypad at its
      // preferred size instead of stretching it to fill the cell.
      inputPanel.setLayout(new GridBagLayout());
      inputPanel.add(this.keyInput);
      this.keyInput.setBorder(BorderFactory.createTitledBorder("Enter Key:"));
      JPanel updatePanel = new JPanel();
      updatePanel.setLayout(new GridBagLayout());
      updatePanel.add(licensePanel);
      licensePanel.setBorder(BorderFactory.createTitledBorder("License:"));
      JPanel center = new JPanel();
      center.setLayout(new GridLayout(1, 2));
      center.add(updatePanel);
      center.add(inputPanel);
      this.titleLabel = new JLabel();
      JPanel north = new JPanel();
      // FlowLayout(0) is left alignment, so the title sits at the left of the top strip.
      north.setLayout(new FlowLayout(0));
      north.add(new JLabel());
      north.add(this.titleLabel);
      this.setLayout(new BorderLayout(20, 20));
      this.add("North", north);
      this.add("Center", center);
   }

   /**
    * Selecting the first part means typing starts there, and clearing all four parts drops any key
    * left from an earlier showing.
    */
   public void display(String title) {
      this.setTitle(title);
      this.buttonGroup.setSelected(this.keyButton1.getModel(), true);
      this.keyButton1.setText("");
      this.keyButton2.setText("");
      this.keyButton3.setText("");
      this.keyButton4.setText("");
   }

   public void setTitle(String title) {
      // Swing labels render text that starts with <html> as HTML, so the title shows as a large
      // heading.
      String text = "<html><h1>" + title + "</h1></title>";
      this.titleLabel.setText(text);
   }

   @Override
   public void actionPerformed(ActionEvent actionEvent) {
      if(actionEvent.getSource() == this.enterButton) {
         // Parts are joined in order 1 to 4 with no separator. For example, 'AB12', '', 'C' and
         // 'FF' give 'AB12CFF', so an empty part simply adds nothing.
         String key = this.keyButton1.getText() + this.keyButton2.getText() + this.keyButton3.getText() + this.keyButton4.getText();
         this.update.emit(key);
      }

   }

   void gotKeyPress(Character c) {
      // getSelection gives the model of the selected toggle, which is matched against each
      // button's model; if no part is selected, the character is dropped.
      ButtonModel buttonModel = this.buttonGroup.getSelection();
      if(this.keyButton1.getModel() == buttonModel) {
         this.addCharToButton(this.keyButton1, c.charValue());
      } else if(this.keyButton2.getModel() == buttonModel) {
         this.addCharToButton(this.keyButton2, c.charValue());
      } else if(this.keyButton3.getModel() == buttonModel) {
         this.addCharToButton(this.keyButton3, c.charValue());
      } else if(this.keyButton4.getModel() == buttonModel) {
         this.addCharToButton(this.keyButton4, c.charValue());
      }

   }

   void gotBackSpace() {
      // Uses the same selection lookup as gotKeyPress, so backspace only affects the selected
      // part.
      ButtonModel buttonModel = this.buttonGroup.getSelection();
      if(this.keyButton1.getModel() == buttonModel) {
         this.removeCharFromButton(this.keyButton1);
      } else if(this.keyButton2.getModel() == buttonModel) {
         this.removeCharFromButton(this.keyButton2);
      } else if(this.keyButton3.getModel() == buttonModel) {
         this.removeCharFromButton(this.keyButton3);
      } else if(this.keyButton4.getModel() == buttonModel) {
         this.removeCharFromButton(this.keyButton4);
      }

   }

   private void addCharToButton(AbstractButton button, char c) {
      String text = button.getText();
      // each key part holds at most 8 characters
      if(text.length() < 8) {
         // A press on a full part is ignored rather than moving on to the next part; for example,
         // a ninth character typed on 'ABCDEF12' leaves it unchanged.
         text = text + c;
         button.setText(text);
      }

   }

   private void removeCharFromButton(AbstractButton button) {
      String text = button.getText();
      // Backspace on an empty part does nothing and does not move back to the previous part.
      if(text.length() > 0) {
         text = text.substring(0, text.length() - 1);
         button.setText(text);
      }

   }
}
