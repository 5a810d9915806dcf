/*
 * Hosts the question-and-answer feedback panel on the customer display. It creates and keeps the
 * QAndAFunctionPanel. On start it schedules that panel's timed switch to the main question, then
 * makes the panel visible. Account changes are ignored and main adverts are off.
 */
package zennerex.gui.customerdisplay.feedback;

import java.awt.Image;

import ordermate.database.misc.customerdisplay.QAndACustomerDisplay;
import ordermate.database.sales.Account;

import zennerex.gui.customerdisplay.AbstractCustomerDisplayPanel;
import zennerex.gui.customerdisplay.CustomerDisplayFunctionPanel;

public class QAndACustomerDisplayPanel extends AbstractCustomerDisplayPanel<QAndACustomerDisplay>{
		QAndAFunctionPanel panel;

		public QAndACustomerDisplayPanel(Image background, QAndACustomerDisplay theDisplay) {
				super(background, theDisplay);
		}

		protected CustomerDisplayFunctionPanel<QAndACustomerDisplay> createFunctionPanel() {
				panel = new QAndAFunctionPanel();
				return panel;
		}

		public void onStart(){
				super.onStart();
				// Passing null makes the delayed task fall back to the main question.
				panel.pauseAndReturn(null);
				panel.setVisible(true);
		}

		protected void accountChanged(Account value) {
				/*do nothing*/
		}

		protected boolean useMainAdverts() {
				return false;
		}

}
