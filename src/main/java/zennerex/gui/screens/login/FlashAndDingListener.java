/*
 * Alternates a component's background between two colours on every action event and plays a sound
 * clip on the first event of each cycle of countsToDing events.
 */
package zennerex.gui.screens.login;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.sound.sampled.AudioInputStream;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import ordermate.audio.AudioUtils;

public class FlashAndDingListener implements ActionListener{

	private final int countsUntilDing;
	private final JComponent componentToFlash;
	private final Color flashDownColor;
	private final Color flashUpColor;

	private String soundClip;

	private int count = 0;
	private boolean isFlashDown = false;

	public FlashAndDingListener(JComponent component,String theSoundClip,
			Color flashDown, Color flashUp, int countsToDing)
	{
		this.countsUntilDing = countsToDing;
		this.componentToFlash = component;
		this.soundClip = theSoundClip;
		this.flashDownColor = flashDown;
		this.flashUpColor = flashUp;
	}

	/**
	 * A clip that cannot be loaded clears soundClip, so later dings are skipped rather than
	 * retried.
	 */
	private void doDing(){
		if(soundClip == null) return;

		AudioInputStream audio = AudioUtils.getStream(getClass(), soundClip);

		if(audio == null){
			soundClip = null;
			return;
		}
		AudioUtils.playClip(audio);
	}

	private void doFlash(){

		// The colour is picked before actionPerformed toggles the phase, so the first event sets
		// flashUpColor; the change itself is posted to the Swing event thread.
		final Color toSet = isFlashDown ? flashDownColor : flashUpColor;

		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				componentToFlash.setBackground(toSet);
			}});
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		doFlash();

		// With countsToDing 3 the ding plays on events 1, 4 and 7; a value of 1 or less resets
		// count every time, so every event dings.
		if(count == 0)
			doDing();

		count++;
		isFlashDown = !isFlashDown;

		if(count >= countsUntilDing)
			count = 0;
	}

	/**
	 * Makes the next event ding again; the colour phase is left as is.
	 */
	public void clear(){
		count = 0;
	}
}
