// Stand-in for ordermate.audio.AudioUtils: loads a sound resource and plays it (javax.sound).
package ordermate.audio;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

import ordermate.OrderMate;

public class AudioUtils {
	/** The sound resource (found beside the class), or null when it is missing or not a sound. */
	public static AudioInputStream getStream(Class<?> owner, String resource) {
		InputStream in = owner.getResourceAsStream(resource);
		if (in == null) {
			OrderMate.LOG.warn("No sound " + resource);
			return null;
		}
		try {
			return AudioSystem.getAudioInputStream(new BufferedInputStream(in));
		} catch (Exception e) {
			OrderMate.LOG.warn("Cannot read sound " + resource, e);
			return null;
		}
	}

	/** Plays the sound once, without waiting; a machine without sound output only logs it. */
	public static void playClip(AudioInputStream audio) {
		try {
			final Clip clip = AudioSystem.getClip();
			clip.addLineListener(new LineListener() {
				public void update(LineEvent event) {
					if (event.getType() == LineEvent.Type.STOP) {
						clip.close();
					}
				}
			});
			clip.open(audio);
			clip.start();
		} catch (Exception e) {
			OrderMate.LOG.warn("Cannot play a sound: " + e.getMessage());
		}
	}
}
