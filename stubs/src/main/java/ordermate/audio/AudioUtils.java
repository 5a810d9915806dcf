// Stand-in for ordermate.audio.AudioUtils, a class of the missing framework.
package ordermate.audio;

public class AudioUtils {
}
