/*
 * Provides an on-screen hexadecimal keypad with digits 0 to 9, letters A to F and a backspace
 * arrow, laid out in four padded rows. Every button reports to the one actionPerformed method. For
 * a digit or letter it emits clicked with that character, and for the arrow it emits backspace.
 * The panel keeps no typed text itself: a listener on the signals, such as LicenseGui, collects
 * the characters.
 */
package zennerex.gui.screens.admin.license;

import au.com.ordermate.util.image.IconLoader;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

class KeyInput extends JPanel implements ActionListener {
   private JButton[] numberButtons;
   private JButton aButton;
   private JButton bButton;
   private JButton cButton;
   private JButton dButton;
   private JButton eButton;
   private JButton fButton;
   private JButton backspaceButton;
   /**
    * Carries one Character per press, from '0' to '9' or from 'A' to 'F'.
    */
   public final Signal<Character, ?, ?, ?, ?> clicked = Signals.createSignal(Character.class, "char");
   public final Signal backspace = Signals.createSignal();

   public KeyInput() {
      // Index i of numberButtons is labelled with digit i; actionPerformed relies on this to turn
      // a button back into its character.
      this.numberButtons = new JButton[10];

      int i;
      for(i = 0; i < this.numberButtons.length; ++i) {
         this.numberButtons[i] = new JButton(String.valueOf(i));
         this.numberButtons[i].addActionListener(this);
      }

      this.aButton = this.constructButton("A");
      this.bButton = this.constructButton("B");
      this.cButton = this.constructButton("C");
      this.dButton = this.constructButton("D");
      this.eButton = this.constructButton("E");
      this.fButton = this.constructButton("F");
      // Backspace shows an icon instead of text but still reports to this panel's actionPerformed.
      this.backspaceButton = new JButton(IconLoader.get("/zennerex/images/leftarrow.png"));
      this.backspaceButton.addActionListener(this);
      JPanel topNumberPanel = new JPanel();
      // GridLayout(1, 0) makes one row with as many columns as components; the blank labels at
      // each end pad the row so the buttons sit inward.
      topNumberPanel.setLayout(new GridLayout(1, 0));
      topNumberPanel.add(new JLabel());

      // Digits 1 to 5 go on the top row, and 6 to 9 followed by 0 go on the row below, like a
      // keyboard's number row.
      for(i = 1; i <= 5; ++i) {
         topNumberPanel.add(this.numberButtons[i]);
      }

      topNumberPanel.add(new JLabel());
      JPanel bottomNumberPanel = new JPanel();
      bottomNumberPanel.setLayout(new GridLayout(1, 0));
      bottomNumberPanel.add(new JLabel());

      for(i = 6; i <= 9; ++i) {
         bottomNumberPanel.add(this.numberButtons[i]);
      }

      bottomNumberPanel.add(this.numberButtons[0]);
      bottomNumberPanel.add(new JLabel());
      JPanel topLetterPanel = new JPanel();
      topLetterPanel.setLayout(new GridLayout(1, 0));
      topLetterPanel.add(new JLabel());
      topLetterPanel.add(this.aButton);
      topLetterPanel.add(this.bButton);
      topLetterPanel.add(this.cButton);
      topLetterPanel.add(this.dButton);
      topLetterPanel.add(new JLabel());
      JPanel bottomLetterPanel = new JPanel();
      bottomLetterPanel.setLayout(new GridLayout(1, 0));
      bottomLetterPanel.add(new JLabel());
      bottomLetterPanel.add(this.eButton);
      bottomLetterPanel.add(this.fButton);
      bottomLetterPanel.add(this.backspaceButton);
      bottomLetterPanel.add(new JLabel());
      // One column of six rows, with blank labels as padding above and below the four button rows.
      this.setLayout(new GridLayout(0, 1));
      this.add(new JLabel());
      this.add(topNumberPanel);
      this.add(bottomNumberPanel);
      this.add(topLetterPanel);
      this.add(bottomLetterPanel);
      this.add(new JLabel());
   }

   private JButton constructButton(String string) {
      JButton button = new JButton(string);
      button.addActionListener(this);
      return button;
   }

   @Override
   public void actionPerformed(ActionEvent actionEvent) {
      Object source = actionEvent.getSource();
      // Buttons are told apart by comparing the event source's identity with each stored button.
      if(source == this.backspaceButton) {
         this.backspace.emit();
      } else if(source == this.aButton) {
         this.clicked.emit(new Character('A'));
      } else if(source == this.bButton) {
         this.clicked.emit(new Character('B'));
      } else if(source == this.cButton) {
         this.clicked.emit(new Character('C'));
      } else if(source == this.dButton) {
         this.clicked.emit(new Character('D'));
      } else if(source == this.eButton) {
         this.clicked.emit(new Character('E'));
      } else if(source == this.fButton) {
         this.clicked.emit(new Character('F'));
      } else {
         // Only the digit buttons remain; a source that matches none of them emits nothing.
         for(int i = 0; i < this.numberButtons.length; ++i) {
            // For example, numberButtons[7] emits (char)(7 + 48), which is '7'.
            if(source == this.numberButtons[i]) {
               // button index as its ASCII digit
               this.clicked.emit(new Character((char)(i + 48)));
            }
         }
      }

   }
}
