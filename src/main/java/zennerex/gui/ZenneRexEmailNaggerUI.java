/*
 * Lays out the email prompt dialog inherited from EmailNaggerUI with borderless icon buttons, text
 * under each icon. setupContent uses superclass components and the verifyMessge flag to build one
 * of two GroupLayouts. With the flag set, the layout is compact: header, message and the two
 * buttons. Without it, the layout is taller and adds the email field, error text, an on-screen
 * keyboard and a note. In both cases the keyboard is created and its updated signal is connected
 * to a handler named gotText on this object.
 */
package zennerex.gui;

import au.com.ordermate.util.image.IconLoader;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import ordermate.gui.keyboard.Keyboard;
import ordermate.security.EmailNaggerUI;

public class ZenneRexEmailNaggerUI extends EmailNaggerUI {
    /**
     * Created in setupContent, so it is null before that method runs.
     */
    private Keyboard keyboard;

    public ZenneRexEmailNaggerUI(JFrame parent) {
        super(parent);
    }

    protected void setupContent() {
        /* Create Keyboard */
        keyboard = new Keyboard(false);

        // Add images for buttons
        ImageIcon iconOK = IconLoader.get("/zennerex/guikit/images/ok.png");
        continueBtn.setBorderPainted(false);
        continueBtn.setIcon(iconOK);
        continueBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        continueBtn.setHorizontalTextPosition(SwingConstants.CENTER);

        // With verifyMessge set, the skip button carries an edit icon instead of the cancel icon.
        if (verifyMessge) {
            ImageIcon iconEdit = IconLoader.get("/zennerex/images/edit.png");
            skipBtn.setIcon(iconEdit);
        } else {
            ImageIcon iconCancel = IconLoader.get("/zennerex/guikit/images/cancel.png");
            skipBtn.setIcon(iconCancel);
        }
        skipBtn.setBorderPainted(false);
        skipBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        skipBtn.setHorizontalTextPosition(SwingConstants.CENTER);

        if (verifyMessge) {
            // Horizontally there are 30-pixel margins, with header and message stretching. The
            // button row puts skip and continue apart with a gap that prefers 300 pixels and can
            // grow without limit, pushing them to opposite edges.
            GroupLayout layout = new GroupLayout(dialog.getContentPane());
            dialog.getContentPane().setLayout(layout);
            layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(30, 30, 30).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(message, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(headerTitle, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(skipBtn).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 300, Short.MAX_VALUE).addComponent(continueBtn))).addGap(30, 30, 30)));
            // Vertically there is a 30-pixel top margin, a header fixed at 55, an 18 gap, a
            // message fixed at 50, a 3 gap, the buttons on a shared baseline and a 30-pixel bottom
            // margin. The keyboard is not placed in this layout.
            layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(30, 30, 30).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(headerTitle, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)).addGap(18, 18, 18).addComponent(message, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(skipBtn).addComponent(continueBtn)).addGap(30, 30, 30)));
        } else {
            // Set the layout
            GroupLayout layout = new GroupLayout(dialog.getContentPane());
            dialog.getContentPane().setLayout(layout);
            // The keyboard is aligned to the trailing edge. The note is fixed at 205 wide and
            // followed by a stretchable gap with zero minimum, so it stays at the leading edge.
            layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(30, 30, 30).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(keyboard, GroupLayout.Alignment.TRAILING).addComponent(message, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE).addComponent(emailField).addComponent(errorMessage, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(skipBtn).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 300, Short.MAX_VALUE).addComponent(continueBtn)).addGroup(layout.createSequentialGroup().addComponent(note, GroupLayout.PREFERRED_SIZE, 205, GroupLayout.PREFERRED_SIZE).addGap(0, 0, Short.MAX_VALUE)).addGroup(layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(headerTitle, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))).addGap(30, 30, 30)));
            // Top to bottom: header 55, gap 18, message 140, email field, gap 3, error text 29,
            // gap 18, keyboard 200, gap 18, the buttons on one baseline, then the note 38 and a
            // 30-pixel bottom margin.
            layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(30, 30, 30).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(headerTitle, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)).addGap(18, 18, 18).addComponent(message, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(emailField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(3, 3, 3).addComponent(errorMessage, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addComponent(keyboard, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(skipBtn).addComponent(continueBtn)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(note, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE).addGap(30, 30, 30)));
        }
        // The handler is named by a string, so renaming gotText is not caught by the compiler.
        keyboard.updated.connect(this, "gotText");
    }
}
