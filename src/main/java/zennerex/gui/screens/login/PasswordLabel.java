/*
 * Draws the label's text as a centred row of filled circles, one per character, using the
 * foreground colour. When the text length changes between paints, an Animator drives
 * sizeMultiplier from 0 to 1 over ANIM_TIME ms and repaints on each tick. During that time the
 * newest circle grows and fades in, or the removed circle shrinks and fades out. setText records
 * where the row started (origXPos) before the text changes, so paintComponent can slide the row
 * from there to its new centre.
 */
package zennerex.gui.screens.login;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;

public class PasswordLabel extends JLabel {

    private final static int ANIM_TIME = 150; //in ms;
    /**
     * True while an animation is running, so paintComponent blends x from origXPos to the centred
     * position.
     */
    private volatile boolean isMoving = false;
    private volatile int origXPos = 0;
    /**
     * Circle diameter cached by the paint path, because setText has no Graphics to measure with.
     */
    private volatile int circleWidth = 0; //getters/setters used to set this
    private volatile boolean isDeleting = false;
    /**
     * Text length seen at the last paint; a different length on the next paint starts the
     * animation.
     */
    private volatile int currentInputAmount = 0; //used to monitor for updated text
    /**
     * Animation fraction in [0, 1]; it is 1 when no animation runs.
     */
    private volatile double sizeMultiplier = 1;
    private Animator anim;
    private WhooshTarget theTimer = new WhooshTarget();

    public PasswordLabel() {
        //create a new animator
        anim = new Animator(ANIM_TIME, theTimer);
        anim.setAcceleration(0.5f);
        anim.setDeceleration(0.5f);
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (getText() != null && !getText().isEmpty()) {
            g.setColor(getForeground());
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            int width = getCircleWidth(g), x;
            int chars = getText().length();

            // Length changed, so any running animation is restarted; a shorter text means a circle
            // is being removed.
            if (chars != currentInputAmount) {
                if (anim.isRunning()) {
                    anim.stop();
                }

                if (chars < currentInputAmount) {
                    isDeleting = true;
                }

                isMoving = true;
                // Set to 0 before start so this same paint already draws the new circle at zero
                // size.
                sizeMultiplier = 0;
                anim.start();
            }

            currentInputAmount = chars;

            int totalWidth = width * 2 * chars;
            // Centres the row, e.g. width 10, 3 chars, label 200 wide: totalWidth 60, x = (200 -
            // 60 + 10) / 2 = 75, so circles sit at 75, 95 and 115.
            x = (getWidth() - totalWidth + width) / 2;

            if (isDeleting) {
                // Draws one extra circle at index currentInputAmount, the one being removed, until
                // end() clears isDeleting.
                chars++; //might be deleting, so show extended values
            }
            for (int i = 0; i < chars; i++) {
                int modWidth = width;
                int modX = 0;
                // Newest circle: scaled and faded in by sizeMultiplier, starting 30 px right (modX
                // 30 at 0, 15 at 0.5, 0 at 1).
                if (i + 1 == currentInputAmount && !isDeleting) {
                    modWidth = (int) (width * sizeMultiplier);
                    Color alphaColor = new Color(getForeground().getRed(), getForeground().getGreen(), getForeground().getBlue(), (int) (255f * sizeMultiplier));
                    g.setColor(alphaColor);
                    modX = (int) (-(sizeMultiplier - 1) * 30.0);
                } else if (i == currentInputAmount && isDeleting) {
                    modWidth = (int) (width * (1 - sizeMultiplier));
                    Color alphaColor = new Color(getForeground().getRed(), getForeground().getGreen(), getForeground().getBlue(), (int) (255f * (1 - sizeMultiplier)));
                    g.setColor(alphaColor);
                    modX = (int) (sizeMultiplier * 30.0);
                }
                if (isMoving) {
                    // At sizeMultiplier 0 x equals origXPos, and at 1 x is unchanged.
                    x = (int) (origXPos + (x - origXPos) * sizeMultiplier);
                }
                g.fillOval(x + (width * i * 2) + modX, width / 2, modWidth, modWidth);
            }
        } else if (getText().isEmpty() && currentInputAmount != 0) {
            currentInputAmount = 0;
        }
    }

    @Override
    public void setText(String text) {
        // Uses the old text length, giving the row's centred x before the change.
        origXPos = (getWidth() - 2 * getCircleWidth() * getText().length() + getCircleWidth()) / 2;
        super.setText(text);
    }

    private int getCircleWidth(Graphics g) {
        // Diameter is the width of 'm' in the current font.
        circleWidth = g.getFontMetrics().charWidth('m');
        return circleWidth;
    }

    private int getCircleWidth() {
        return circleWidth;
    }

    private class WhooshTarget implements TimingTarget {

        @Override
        public void begin() {
            sizeMultiplier = 0;
        }

        @Override
        public void end() {
            // Restores the resting state and repaints once more, so the final frame shows
            // full-size circles.
            sizeMultiplier = 1;
            isDeleting = false;
            isMoving = false;
            PasswordLabel.this.repaint();
        }

        @Override
        public void timingEvent(float fraction) {
            sizeMultiplier = fraction;
            PasswordLabel.this.repaint();
        }

        @Override
        public void repeat() {
        }
    }
}
