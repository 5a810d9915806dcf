/*
 * Draws a badge for pending online orders: a green disc, a red dot carrying the count and a bell
 * that swings and swells on a loop. resetAnimator starts a grow animator and a reversing jingle
 * animator together; when the jingle ends it chains a short reset animator that eases the bell
 * back to rest and starts a 3000 ms Swing timer, whose tick restarts the cycle. The timing targets
 * write volatile rotation, size and clapper values that paintComponent reads on each repaint. The
 * label is shown only while the order count is above zero.
 */
package zennerex.gui.screens.login;

import au.com.ordermate.util.image.IconLoader;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.Timer;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;

public class OnlineOrderNotifier extends JLabel implements ActionListener {
    private final static int PAD = 2;
    private final static int PAD_O = 3;
    private final static int INSET = 2;
    private static final float DEFAULT_ACCELERATION = 0.5f;
    
    /**
     * Base drawn size of the bell and clapper images before iconSizeMultiplier scales them.
     */
    private final static int BELL_WIDTH = 32;
    private final static int BELL_HEIGHT = 35;
    /**
     * A jingle leg lasts 150 ms and runs 6 times, so one swing phase takes 900 ms, the same as the
     * grow animation, followed by a 3000 ms pause.
     */
    private final static int JINGLE_DURATION = 150;
    private final static int JINGLE_WAIT = 3000;
    private final static int JINGLE_REPEATS = 6;
    
    private int numOrders;
    private volatile double iconSizeMultiplier;
    private volatile double iconRotation;
    private volatile double clapperMultiplier;
    private ImageIcon clapper = IconLoader.get("/zennerex/images/bell_clapper.png");
    
    private Animator jingleAnim;
    private Animator growAnim;
    
    private Timer timer;
    
    private BellResetTimer resetTarget;
    private BellJingleTimer jingleTarget;
    private BellGrowTimer growTarget;
    
    OnlineOrderNotifier(){
	super(IconLoader.get("/zennerex/images/bell.png"));
	iconRotation = 0.0;
	iconSizeMultiplier = 1.0;
	clapperMultiplier=0.0;
	timer = new Timer(JINGLE_WAIT, this);
	resetTarget = new BellResetTimer();
	jingleTarget = new BellJingleTimer();
	growTarget = new BellGrowTimer();
	// Starts the animation straight away; later visibility comes only from setNumOrders.
	resetAnimator();
    }
    
    /**
     * Stops the old animators before replacing them so two animators never drive the same fields
     * at once.
     */
    private void resetAnimator(){
	
	if ( growAnim != null ){
	    growAnim.stop();
	}
	growAnim = new Animator(JINGLE_DURATION * JINGLE_REPEATS, growTarget);
	growAnim.setAcceleration(DEFAULT_ACCELERATION);
	growAnim.setDeceleration(DEFAULT_ACCELERATION);
	growAnim.start();
	if ( jingleAnim != null ){
	    jingleAnim.stop();
	}
	// REVERSE makes each repeat run the fraction back the other way, so the bell swings from one
	// side to the other on each 150 ms leg.
	jingleAnim = new Animator(JINGLE_DURATION, JINGLE_REPEATS, Animator.RepeatBehavior.REVERSE, jingleTarget);
	jingleAnim.setAcceleration(DEFAULT_ACCELERATION);
	jingleAnim.setDeceleration(DEFAULT_ACCELERATION);
	jingleAnim.start();
    }
    
    public void setNumOrders(int value){
	numOrders = value;
	setVisible(numOrders > 0 );
    }
    public int getNumOrders(){ return numOrders; }
    
    @Override
    protected void paintComponent(Graphics g) {
	Graphics2D g2 = (Graphics2D)g;
	// Draw the requisite green circle and bright red one
	g2.setFont(getFont());
	
	// Largest square that fits with a 4 pixel margin, centred; for a 40x30 label size is min(36,
	// 26) = 26, xLoc = 7 and yLoc = 2.
	int size = Math.min(getWidth() - (PAD+INSET), getHeight() - (PAD+INSET));
	int xLoc = (getWidth()-size) /2;
	int yLoc = (getHeight()-size)/2;
	
	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	
	g2.setColor(new Color(10,162,64));
	g2.fillOval(xLoc + PAD, yLoc + PAD, size-PAD_O, size-PAD_O);
	
	
	// Draw the red dot first
	FontMetrics metrics = g2.getFontMetrics();
	g2.setColor(Color.RED);
	// Twice the width of "9+" so the longest text shown still fits; the dot sits at the top edge,
	// flush with the right side of the square.
	int diameter = 2* metrics.stringWidth("9+");
	g2.fillOval(xLoc + size - diameter, 0, diameter, diameter);
	
	// Draw the text in white on top of the red dot
	g2.setColor(Color.WHITE);
	// Counts of ten or more are capped to "9+".
	String toPrint = numOrders > 9 ? "9+" : ""+numOrders;
	Rectangle2D rec = metrics.getStringBounds(toPrint, g2);
	// x centres the text on the dot, whose centre is xLoc + size - diameter / 2; y puts the
	// baseline near the dot's middle by halving text height plus diameter and subtracting the
	// descent.
	g2.drawString(
		  toPrint, 
		  (int)(xLoc + size - (rec.getWidth() + diameter)/2),
		  (((int)(rec.getHeight() + diameter))/2) - metrics.getDescent());	
	
	int xTopRight = (getWidth()-getIcon().getIconWidth()) /2;
	int yTopRight = (getHeight()-getIcon().getIconHeight()) /2;
	// Pivots on the top centre of the icon so the bell swings as if hung from its top; the largest
	// swing is 0.5 / 1.5, about 0.33 radians, and the rotation also applies to the clapper drawn
	// after it.
	g2.rotate(iconRotation/1.5, xTopRight + (getIcon().getIconWidth()/2), yTopRight);
	// Draw the bell icon
	g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	// Both images are rescaled from their sources on every paint using the current multiplier.
	Image resizedImage = ((ImageIcon) getIcon())
	    .getImage().getScaledInstance((int)(BELL_WIDTH*iconSizeMultiplier), (int)(BELL_HEIGHT*iconSizeMultiplier), 
		      java.awt.Image.SCALE_SMOOTH);
	// ensure the clapper is a similar size.
	Image clapperResized = clapper
	    .getImage().getScaledInstance((int)(BELL_WIDTH*iconSizeMultiplier), (int)(BELL_HEIGHT*iconSizeMultiplier), 
		      java.awt.Image.SCALE_SMOOTH);
	
	// The position uses the fixed 32x35 size, so growth extends right and down from a fixed
	// corner.
	new ImageIcon(resizedImage).paintIcon(
		  this, g2, 
		  xTopRight + (getIcon().getIconWidth()-BELL_WIDTH)/2,
		  yTopRight + (getIcon().getIconHeight()-BELL_HEIGHT)/2);
	new ImageIcon(clapperResized).paintIcon(
		  this, g2, 
		  (int)(xTopRight + (getIcon().getIconWidth()-BELL_WIDTH)/2 + clapperMultiplier),
		  yTopRight + (getIcon().getIconHeight()-BELL_HEIGHT)/2);
    }
    
    /**
     * The timer repeats by default, so it is stopped here and started again only when the next
     * reset animation ends.
     */
    @Override public void actionPerformed(ActionEvent e) {
	timer.stop();
	jingleAnim.stop();
	resetAnimator();
    }
    private class BellJingleTimer implements TimingTarget {
	
	@Override public void timingEvent(float fraction) {
	    // Maps fraction 0 to 1 onto rotation -0.5 to 0.5 and the clapper onto 7.5 to -7.5 pixels;
	    // at fraction 0.2 rotation is -0.3 and the clapper offset 4.5.
	    iconRotation = fraction - 0.5;
	    clapperMultiplier = -(fraction - 0.5) * 15;
	    repaint();
	}

	@Override public void begin() {}

	@Override public void end() {
	    // Reuses the jingleAnim field so resetAnimator and actionPerformed can stop the reset
	    // animation too.
	    jingleAnim = new Animator(JINGLE_DURATION, resetTarget);
	    jingleAnim.setAcceleration(DEFAULT_ACCELERATION);
	    jingleAnim.setDeceleration(DEFAULT_ACCELERATION);
	    jingleAnim.start();
	}

	@Override
	public void repeat() {}
	
    }
    
    private class BellResetTimer implements TimingTarget {

	/**
	 * Eases back from whichever side the swing ended on: with positive rotation it goes 0.5 to 0
	 * and the clapper -7.5 to 0; otherwise rotation goes -0.5 to 0 and the clapper 7.5 to 0.
	 */
	@Override public void timingEvent(float fraction) {
	    if ( iconRotation > 0 ){
		clapperMultiplier = ((fraction-1)/2) * 15;
		iconRotation = 0.5 - fraction/2;
	    }
	    else {
		clapperMultiplier = -((fraction-1)/2) * 15;
		iconRotation = -0.5 + fraction/2;
	    }
	    repaint();
	}

	@Override public void begin() {}

	@Override public void end() {
	    iconRotation = 0;
	    // Starts the 3000 ms pause; its tick calls actionPerformed, which restarts the cycle.
	    timer.start();
	}

	@Override
	public void repeat() {}
	
    }
    private class BellGrowTimer implements TimingTarget {

	@Override public void timingEvent(float fraction) {
	    double maxGrowth = 1.125;
	    // A downward parabola peaking at 1.125 when fraction is 0.5 and falling to 1.0 at both
	    // ends; at fraction 0.25 the size is 1.125 - 0.5 * 0.0625 = 1.09375.
	    double mutliplier = (fraction - 0.5) * (fraction - 0.5);
	    iconSizeMultiplier = (-0.5) * mutliplier + maxGrowth;
	    repaint();
	}
	@Override public void begin() {}

	@Override public void end() {
	    // Forces exactly normal size when the growth ends, whatever the last timing event
	    // produced.
	    iconSizeMultiplier = 1.0;
	}

	@Override
	public void repeat() {}
	
    }
}
