/*
 * A panel holding one label whose text is changed to show a blocking message.
 */
package zennerex.gui.screens.payment.eftpos;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class BlockingPanel extends JPanel{
    private JLabel messageLabel;

    public BlockingPanel(){
        setupComponents(new JLabel());
    }

    public BlockingPanel(JLabel msgLbl){
        setupComponents(msgLbl);
    }

    private void setupComponents(JLabel msgLbl){
        setMessageLabel(msgLbl);
        add(messageLabel);
    }

    /**
     * Only updates the field; the label added in the constructor stays on the panel.
     */
    public void setMessageLabel(JLabel msgLbl){
        messageLabel = msgLbl;
    }

    public void setBlockingText(String value){
        messageLabel.setText(value);
    }
}
