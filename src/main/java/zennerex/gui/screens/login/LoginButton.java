package zennerex.gui.screens.login;

import au.com.ordermate.util.StringUtils;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;

/**
 * The button on the login screen
 */
class LoginButton extends JButton implements TimingTarget
{	
	/**
	 * locked shows only at expansion exactly 0; any other value shows unlocked.
	 */
	static final ImageIcon unlocked = IconLoader.get("/zennerex/images/login_unlocked.png", 1.0, Color.green, 0.5F);
	static final ImageIcon locked = IconLoader.get("/zennerex/images/login_locked.png", 1.0, Color.red, 0.5F); 
	
	// how much to inset the background
	private static final int INSET = 2;	
	private static final int ICON_PAD = 15;
	
	// the drawing stroke
	private static final Stroke STROKE = new BasicStroke(1.8f);

	// magic for online orders
	private static final float ONLINE_ORDER_MULTIPLIER = 2.4f; 
	
	// magic for regular login
	private static final float REGULAR_MULTIPLIER = 1.4f;
	
	// 150 ms swing, up, down and back to start
	private static final int SWING_DURATION = 150;
	
	// if we are in online order mode
	private boolean onlineOrderFlag = false;
			
	// percentage expanded
	private float expansion = 0.0F;
	
	// the animator
	private Animator anim;
	
	// the current icon rotation;
	private volatile double iconRotation = 0.0;
	
	// the swing multiplier, at first the key rotates this amount,
	// upwards, then downwards then upwards etc
	private volatile double rotationMultiplier = 1.0;
	
	/**
	 * Default constructor
	 */
	LoginButton()
	{		
		super(locked);
		// Each cycle is 150 ms, with 8 repeats. REVERSE plays alternate cycles backwards, giving a
		// back-and-forth swing. The acceleration and deceleration of 0.5 each sum to 1, the most
		// the animator allows.
		anim = new Animator(SWING_DURATION, 8, Animator.RepeatBehavior.REVERSE, this);		
		anim.setAcceleration(0.5f);
		anim.setDeceleration(0.5f);
	}
	
	/**
	 * Set the percentage expanded
	 * @param value the amount to expand
	 */
	void setExpansion(float value)
	{		
		this.expansion = value;	
		setIcon(value == 0.0F ? locked : unlocked);
	}	

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JButton#paintComponent(java.awt.Graphics)
	 */
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		g2.setFont(getFont());
		
		// Diameter of the end circles. Example: 200x60 gives min(196, 56) = 56, so halfSize is 28.
		int size = Math.min(getWidth() - INSET *  2, getHeight() - INSET * 2);
		int halfSize = size / 2;
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// the text
		Rectangle2D rec = null;	
		if (!StringUtils.isEmpty(getText()))
		{	
			FontMetrics metrics = g2.getFontMetrics();
			// Up to six characters fit on one line. Longer text is expected as two lines split at
			// "\r\n", drawn above and below the centre.
			if (getText().length() <= 6)
			{
				g2.setFont(g2.getFont().deriveFont(Font.BOLD, 20f));
				metrics = g2.getFontMetrics();
				rec = metrics.getStringBounds(getText(), g2);
				// Shifted right by ICON_PAD (15 px) to clear the key icon.
				g2.drawString(getText(), ICON_PAD + (int)(getWidth() - rec.getWidth()) / 2, (getHeight() + metrics.getAscent() - metrics.getDescent()) / 2);
			} else
			{				
				g2.setFont(g2.getFont().deriveFont(Font.BOLD, 16f));
				metrics = g2.getFontMetrics();
				
				int index = getText().indexOf("\r\n");

				String first = getText().substring(0, index);
				rec = metrics.getStringBounds(first, g2);
				g2.drawString(first, ICON_PAD + (int)(getWidth() - rec.getWidth()) / 2, (getHeight() - metrics.getDescent()) / 2);
				
				String second = getText().substring(index + 2, getText().length());
				rec = metrics.getStringBounds(second, g2);
				g2.drawString(second, ICON_PAD + (int)(getWidth() - rec.getWidth()) / 2, getHeight() / 2 + metrics.getAscent());
			}
		}
	
		g2.setColor(getForeground());
		g2.setStroke(STROKE);		
		
		int halfWidth = getWidth() / 2;
		// Half-length of the joining lines, so the capsule grows from a circle at 0. Example:
		// width 200, halfSize 28, expansion 1 gives 72, so the lines run from x 28 to 172.
		int inner = (int)(expansion * (halfWidth - halfSize));
		
		// first the circles
		
		// left
		g2.setClip(halfWidth - halfSize - inner, 0, halfSize, getHeight());
		// The clip keeps only the left half of this oval.
		g2.drawOval(halfWidth - halfSize - inner, INSET, size, size);
		
		// right
		g2.setClip(halfWidth + inner, 0, size, getHeight());
		g2.drawOval(halfWidth + inner - halfSize, INSET, size - INSET, size);
		
		// now the joining lines
		g2.setClip(0, 0, getWidth(), getHeight());		
		g2.drawLine(halfWidth - inner, INSET, halfWidth + inner, INSET);
		g2.drawLine(halfWidth - inner, size +  INSET, halfWidth + inner, size + INSET);
		
		// The icon slides left as expansion grows. Online mode pushes it further to leave room for
		// the text.
		float expMultiplier = (onlineOrderFlag ? ONLINE_ORDER_MULTIPLIER : REGULAR_MULTIPLIER);
		// the icon
		int xTopRight = (int)(((getWidth() - getIcon().getIconWidth()) / 2) - getIcon().getIconWidth() * expMultiplier  * expansion);
		int yTopRight = (getHeight() - getIcon().getIconHeight()) / 2;	
		g2.rotate(iconRotation, 10 + xTopRight + ((int)(expansion * ICON_PAD)) / 2, yTopRight);
		
		// Make the image a bit smaller, so it sits correctly in the circle
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		// Drawn at 2/3 size and offset by 1/5 of the original. For 48 px that is 32 px drawn 9 px
		// in, roughly centred.
		Image resizedImage = ((ImageIcon) getIcon()).getImage().getScaledInstance((int)(getIcon().getIconWidth() / 1.5), (int)(getIcon().getIconHeight() / 1.5), Image.SCALE_SMOOTH);
		new ImageIcon(resizedImage).paintIcon(this,g2, xTopRight + getIcon().getIconWidth() / 5, yTopRight + getIcon().getIconHeight() / 5);				
	}
	
	/**
	 * Return the expansion amount
	 * @return how far we have expanded
	 */
	float getExpansion()
	{
		return this.expansion;
	}
	
	/**
	 * Run the swing animation
	 */
	public void startLockAnimation()
	{
		try
		{
			// start() throws if the animator is already running. Swallowing that makes repeat taps
			// during a swing do nothing.
			anim.start();
		} catch (IllegalStateException e)
		{
		}
	}
	
	/**
	 * Initiate Online Order mode
	 * @param onlineOrder the text to show on the button
	 */
	public void initiateOnlineOrderMode(String onlineOrder, Color foreground)
	{
		setText(onlineOrder);
		onlineOrderFlag = true;
		setExpansion(1.0F);
		setForeground(foreground);
	}
	
	/**
	 * Stop online order mode
	 */
	public void haltOnlineOrderMode(Color foreground)
	{
		setText("");
		onlineOrderFlag = false;
		setExpansion(0.0F);				
		setForeground(foreground);
	}

	/*
	 * (non-Javadoc)
	 * @see org.jdesktop.animation.timing.TimingTarget#begin()
	 */
	public void begin()
	{		
	}

	/*
	 * (non-Javadoc)
	 * @see org.jdesktop.animation.timing.TimingTarget#end()
	 */
	public void end()
	{		
		// Reset so the next swing starts at full amplitude with the icon upright.
		rotationMultiplier = 1.0;
		iconRotation = 0.0;
	}

	/*
	 * (non-Javadoc)
	 * @see org.jdesktop.animation.timing.TimingTarget#repeat()
	 */
	public void repeat()
	{
		// Each repeat halves the amplitude (1, 0.5, 0.25, ...), damping the swing.
		rotationMultiplier *= 0.5;
	}

	/*
	 * (non-Javadoc)
	 * @see org.jdesktop.animation.timing.TimingTarget#timingEvent(float)
	 */
	public void timingEvent(float fraction)
	{
		// 0 -> 1
		// -0.5 -> 0.5
		// -0.5 * multiplier -> 0.5 * multiplier
		iconRotation = rotationMultiplier * (fraction - 0.5);
		// Rotation is in radians, at most ±0.5. The fields are volatile because the animator
		// thread writes them while paint reads them.
		repaint();
	}

	/**
	 * Returns true if we are in the right mode for an animation
	 * @return a flag indicating if we can animate
	 */
	public boolean canAnimate()
	{
		// Online order mode blocks the swing animation.
		return !onlineOrderFlag;
	}
}
