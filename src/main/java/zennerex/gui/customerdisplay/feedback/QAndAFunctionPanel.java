/*
 * Runs a touch-screen feedback survey. doQuestion shows a question's text and icon with one square
 * button per answer, and a press saves a FeedbackResponse and shows an acknowledgement. After
 * ACK_DELAY the panel moves to that answer's next question, or back to the main question, and any
 * other question left unanswered for QUESTION_DELAY also reverts to the main one. Both delays are
 * tasks on one java.util.Timer that hand their work to the Swing event thread. setupComponents
 * must run before applyCustomerDisplay, and that before any question is shown.
 */
package zennerex.gui.customerdisplay.feedback;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.image.IconLoader;
import au.com.ordermate.util.image.ImageHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import ordermate.OrderMate;
import ordermate.database.feedback.FeedbackAck;
import ordermate.database.feedback.FeedbackAnswer;
import ordermate.database.feedback.FeedbackQuestion;
import ordermate.database.feedback.FeedbackResponse;
import ordermate.database.gui.FontAttributes;
import ordermate.database.misc.customerdisplay.QAndACustomerDisplay;
import ordermate.gui.themes.OrderMateTheme;

import zennerex.gui.customerdisplay.CustomerDisplayDebugHelper;
import zennerex.gui.customerdisplay.CustomerDisplayFunctionPanel;

public class QAndAFunctionPanel extends CustomerDisplayFunctionPanel<QAndACustomerDisplay> implements ActionListener {

		/**
		 * Milliseconds, as java.util.Timer.schedule takes them: the acknowledgement stays 5 s, and
		 * an unanswered non-main question stays 15 s.
		 */
		private static final long ACK_DELAY = 5000;
		private static final long QUESTION_DELAY = 15000;
		/**
		 * Largest side in pixels of the square answer buttons; BUTTON_GAP is both the spacing of
		 * buttonPanel's FlowLayout and the gap counted when sizing buttons.
		 */
		private static final int BUTTON_MAX = 180;
		private static final int BUTTON_GAP = 50;
		private static final float IMAGE_SCALE = 0.75f;
		private static final int CENTER_PANEL_PADDING = 0;
		
		private int buttonDimention;
		private ImageTextPane questionPanel;
		private ImageTextPane ackPanel;
		private JPanel centrePanel;
		private JPanel topPanel;
		private JPanel buttonPanel;
		/**
		 * Kept in the same order as currentQuestion's answers, so a button's index here is its
		 * answer's index for doResponse.
		 */
		private List<JButton> buttons = new ArrayList<JButton>();
		private FeedbackQuestion mainQuestion;
		private FeedbackQuestion currentQuestion;
		private Timer timer = new Timer();
		private TimerTask ackTimer;
		private TimerTask qTimer;
		private QAndACustomerDisplay display;
		/**
		 * Builds the fixed layout: the question pane sits in topPanel at the top, and centrePanel
		 * in the middle later holds either buttonPanel or ackPanel, which doQuestion and
		 * doAcknowledge swap in.
		 */
		@Override
		protected void setupComponents() {
				questionPanel = new ImageTextPane();
				ackPanel = new ImageTextPane();
				
				topPanel = new JPanel();
				topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
				topPanel.setOpaque(false);
				topPanel.add(questionPanel);

				centrePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
				centrePanel.setBorder(new EmptyBorder(new Insets(CENTER_PANEL_PADDING,CENTER_PANEL_PADDING,CENTER_PANEL_PADDING,CENTER_PANEL_PADDING)));
				buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, BUTTON_GAP, BUTTON_GAP));

				centrePanel.setOpaque(false);
				buttonPanel.setOpaque(false);

				setLayout(new BorderLayout());
				add(topPanel,BorderLayout.NORTH);
				add(centrePanel,BorderLayout.CENTER);
				setOpaque(false);
		}
		/**
		 * Stores the display, takes its main question and applies the question and acknowledgement
		 * fonts; topPanel's height comes from the display, while its width of 100 is stretched by
		 * the BorderLayout north slot.
		 */
		@Override
		public void applyCustomerDisplay(QAndACustomerDisplay theDisplay) {
				display = theDisplay;
				mainQuestion = display.getMainQuestion();
				setupTextAreaFont(questionPanel.getJTextPane(),display.getQuestionAttributes());
				setupTextAreaFont(ackPanel.getJTextPane(),display.getAckAttributes());

				topPanel.setPreferredSize(new Dimension(100,display.getQuestionPanelHeight()));
				CustomerDisplayDebugHelper.renderBorders(questionPanel,Color.MAGENTA);
				CustomerDisplayDebugHelper.renderBorders(ackPanel,Color.MAGENTA);
				
				CustomerDisplayDebugHelper.renderBorders(questionPanel.getJTextPane(),Color.CYAN);
				CustomerDisplayDebugHelper.renderBorders(ackPanel.getJTextPane(),Color.CYAN);
				
				CustomerDisplayDebugHelper.renderBorders(buttonPanel,Color.BLUE);
				CustomerDisplayDebugHelper.renderBorders(centrePanel,Color.ORANGE);
				CustomerDisplayDebugHelper.renderBorders(topPanel,Color.ORANGE);

		}

		/**
		 * Styles a text pane as a read-only, transparent, centred label; the centring covers the
		 * document from 0 to its length at this call.
		 */
		private void setupTextAreaFont(JTextPane comp, FontAttributes att){
				comp.setFont(att.generateFont());
				comp.setForeground(att.getColour());

				//Centre text
				StyledDocument doc = comp.getStyledDocument();
				SimpleAttributeSet center = new SimpleAttributeSet();
				StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
				doc.setParagraphAttributes(0, doc.getLength(), center, false);

				comp.setEditable(false);
				comp.setOpaque(false);
				
				comp.setBorder(new LineBorder(new Color(0,0,0,0)));
		}
		private void setupButtonFont(Component comp, FontAttributes att){
				comp.setFont(att.generateFont());
				comp.setForeground(att.getColour());
		}

		/**
		 * Cancels any pending revert, then schedules a new revert after QUESTION_DELAY when a main
		 * question exists and differs from this one; that includes a null question, since
		 * equals(null) is false. A null question leaves centrePanel empty with an error text.
		 * Otherwise the old icon is cleared and the buttons are rebuilt, and validate and repaint
		 * lay out the changed children.
		 */
		void doQuestion(FeedbackQuestion question){
				if (qTimer != null){
						qTimer.cancel();
				}

				if(mainQuestion != null && !mainQuestion.equals(question)){
						qTimer = makeTimerTask(mainQuestion);
						timer.schedule(qTimer,QUESTION_DELAY);
				}

				centrePanel.removeAll();
				currentQuestion = question;
				if (currentQuestion == null){
						questionPanel.getJTextPane().setText("This is an invalid question. Please reconfigure.");
						return;
				}

				questionPanel.getJTextPane().setText(question.getQuestionText());
				ImageIcon icon = getIcon(currentQuestion.getIcon());
				questionPanel.getJLabel().setIcon(null);
				if(icon != null){
						questionPanel.getJLabel().setIcon(icon);
				}
				setupButtons();
				centrePanel.add(buttonPanel);

				validate();
				repaint();
		}

		/**
		 * Detaches this listener from the old buttons, then sizes buttons to the panel width.
		 * Example: 3 answers need 3*180 + 2*50 = 640 px, so a 1000 px panel gives 180 px buttons
		 * and a 500 px panel gives (500 - 100) / 3 = 133 px. With no answers the limit is -50, so
		 * the first branch is taken and no division by zero occurs.
		 */
		private void setupButtons(){
				for (JButton button : buttons){
						button.removeActionListener(this);
				}
				buttons.clear();
				buttonPanel.removeAll();
				final int buttonCount = currentQuestion.getAnswers().size();
				if(getWidth() > (buttonCount * BUTTON_MAX) + ((buttonCount-1) * BUTTON_GAP)){
						buttonDimention = BUTTON_MAX;
				}else{
						buttonDimention = (getWidth() - ((buttonCount-1) * BUTTON_GAP)) / buttonCount;
				}

				for(FeedbackAnswer answer : currentQuestion.getAnswers()){
						JButton button = setupButton(answer);
						buttonPanel.add(button);
						buttons.add(button);
				}
		}

		/**
		 * Builds one square answer button with its text below an icon fitted to IMAGE_SCALE of its
		 * side, e.g. 135 px for 180 px buttons. Font and foreground come last from the display's
		 * answer attributes, so they replace the UIManager foreground and any font or foreground
		 * the theme call sets.
		 */
		private JButton setupButton(FeedbackAnswer answer) {
				JButton button = new JButton(answer.getAnswerText());
				
				ImageIcon icon = getIcon(answer.getIcon());
				button.setPreferredSize(new Dimension(buttonDimention, buttonDimention));
				button.setHorizontalTextPosition(SwingConstants.CENTER);
				button.setVerticalTextPosition(SwingConstants.BOTTOM);
				button.setForeground(UIManager.getColor("TextArea.foreground"));

				if(icon != null){
						ImageHelper imgHelp = new ImageHelper();
						Image imageIcon = imgHelp.fitImageTo(icon.getImage(), (int)(buttonDimention*IMAGE_SCALE), (int)(buttonDimention*IMAGE_SCALE));
						icon.setImage(imageIcon);
						button.setIcon(icon);
				}

				button.addActionListener(this);
				button.setBorderPainted(true);
				OrderMateTheme.setupTouchScreenButton(button);
				setupButtonFont(button, display.getAnswerAttributes());
				
				return button;
		}
		/**
		 * Returns null for a missing or empty name, and also when IconLoader cannot find the icon,
		 * after logging a warning, so callers treat every failure as no icon.
		 */
		private ImageIcon getIcon(String iconString){
				if(iconString == null || iconString.isEmpty()){
						return null;
				}
				try {
						return IconLoader.get(iconString);
				} catch (IconLoader.IconNotFoundException exception) {
						OrderMate.LOG.warn("Cannot load icon feedback:" + iconString);
						return null;
				}
		}

		private void doResponse(int index){
				FeedbackAnswer answer = currentQuestion.getAnswers().get(index);

				FeedbackResponse response  = new FeedbackResponse(currentQuestion, answer, null);
				response.save();

				doAcknowledge(answer);
		}

		/**
		 * Uses the answer's own acknowledgement, then the question's default, then a fixed
		 * thank-you text; the icon label is cleared first so an earlier icon does not remain. The
		 * answer's next question goes to pauseAndReturn, where null means the main question.
		 */
		private void doAcknowledge(FeedbackAnswer answer) {
				FeedbackAck ack = answer.getFeedbackAck();
				if(ack == null){
						ack = currentQuestion.getDefaultAck();
				}
				ackPanel.getJLabel().setIcon(null);
				if(ack != null){
						ackPanel.getJTextPane().setText(ack.getAckText());
						ImageIcon icon = getIcon(ack.getIcon());
						if(icon != null){
								ackPanel.getJLabel().setIcon(icon);
						}
				}else{
						ackPanel.getJTextPane().setText("Thank you for your feedback.");
				}
				centrePanel.removeAll();
				centrePanel.add(ackPanel);
				centrePanel.validate();
				centrePanel.repaint();
				pauseAndReturn(answer.getNextQuestion());
		}


		/**
		 * Replaces any pending acknowledgement task. The revert task from doQuestion is also
		 * cancelled here.
		 */
		void pauseAndReturn(FeedbackQuestion question) {
				if (qTimer != null){
						qTimer.cancel();
				}
				if(ackTimer != null){
						ackTimer.cancel();
				}
				ackTimer = makeTimerTask(question);
				timer.schedule(ackTimer, ACK_DELAY);
		}
		
		/**
		 * TimerTask.run executes on the timer thread, so the Swing work is posted to the event
		 * thread with invokeLater; a null question is resolved to mainQuestion only then, as it
		 * stands when the task fires.
		 */
		private TimerTask makeTimerTask(final FeedbackQuestion question) {
				TimerTask task = new TimerTask(){
						@Override
						public void run(){
								SwingUtilities.invokeLater(new Runnable(){
												@Override
												public void run(){
														if(question == null){
																doQuestion(mainQuestion);
														}else{
																doQuestion(question);
														}
												}
										});
						}
				};
				return task;
		}
		

		
		public void actionPerformed(ActionEvent e) {
				Object source = e.getSource();
				for(int i = 0 ; i < buttons.size() ; i++ ){
						if (source == buttons.get(i)){
								doResponse(i);
						}
				}
		}
		/**
		 * Pairs a 120 by 120 icon label with a transparent text pane on a 40 by 20
		 * GraphPaperLayout; one instance shows the question and another the acknowledgement.
		 */
		static class ImageTextPane extends JPanel{
				private JTextPane theTextPane;
				private JLabel theImageLabel;

				ImageTextPane(){
						theTextPane = new JTextPane();
						theImageLabel = new JLabel();

						theImageLabel.setPreferredSize(new Dimension(120,120));
						
						
						theImageLabel.setAlignmentX(0.5f);
						theTextPane.setAlignmentX(0.5f);
						
						theImageLabel.setAlignmentY(0.5f);
						theTextPane.setAlignmentY(0.5f);

						theTextPane.setOpaque(false);
						theTextPane.setBorder(new LineBorder(new Color(0,0,0,0)));

						setLayout(new GraphPaperLayout(new Dimension(40,20)));

						add(theImageLabel, new Rectangle(1,2,6,17));
						add(theTextPane, new Rectangle(6,4,28,12));


						setOpaque(false);
				}

				public JTextPane getJTextPane(){
						return theTextPane;
				}

				public JLabel getJLabel(){
						return theImageLabel;
				}
		}
}
