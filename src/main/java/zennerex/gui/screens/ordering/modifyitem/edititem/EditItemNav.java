/*
 * Bottom navigation bar for the item editor: back sits on the left, then break-combo, notes and OK
 * on the right, and each action is reported through a signal. The notes and break-combo buttons
 * are wrapped in security decorators tied to the kitchen-notes and break-combo permissions. The
 * setters act on those decorators, so the editor can hide or disable these buttons for each line.
 */
package zennerex.gui.screens.ordering.modifyitem.edititem;

import au.com.ordermate.util.image.IconLoader;

import javax.swing.JButton;

import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

public class EditItemNav extends NavBar
{
   public final Signal notes = Signals.createSignal();
   public final Signal breakCombo = Signals.createSignal();
   
   //so we can set enabled according to existing persisted data
   private JButton notesButton;
   private JButton breakComboButton;
   
   private StandardSecurityDecorator notesDecorator;
   private StandardSecurityDecorator breakComboDecorator;
   
   
   public EditItemNav()
   {
      this.addLeft(this.getBackButton());
     
      // constructButton ties the button to the notes signal, which the editor handles.
      this.notesButton = this.constructButton(IconLoader.get("/zennerex/images/tablet.png"), Internationalization.getLiteralFor("ITEM_NOTES"), "notes", this.notes);
      notesDecorator = new StandardSecurityDecorator(notesButton, AllPermissions.KITCHEN_NOTES);
      
      this.breakComboButton = this.constructButton(IconLoader.get("/zennerex/images/comboBreak.png"), Internationalization.getLiteralFor("BREAK_COMBO"), "breakCombo", this.breakCombo);
      breakComboDecorator = new StandardSecurityDecorator(breakComboButton, AllPermissions.BREAK_COMBOS);
      this.addRight(breakComboDecorator);
      

      addRight(notesDecorator);
      this.addRight(this.getOkButton());
      
      this.setText(Internationalization.getLiteralFor("SELECT_A_PORTION_TO_EDIT"));
   }
   
   public void setNotesEnabled(boolean enabled)
   {
      notesDecorator.setEnabled(enabled);
   }
   
   public void setNotesVisible(boolean visible)
   {
      notesDecorator.setVisible(visible); 
   }
   
   public void setBreakComboVisible(boolean visible)
   {
      breakComboDecorator.setVisible(visible);
   }
   
   /**
    * Acts on the bare notes button rather than its decorator, so it works apart from
    * setNotesVisible.
    */
   public void setupWasteMode(boolean build)
   {
      this.notesButton.setVisible(build);
   }

}
