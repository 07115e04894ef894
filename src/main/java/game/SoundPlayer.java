package game;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/** The table's signal (GameRoom.enterGame, more than two seats): a tone through MMAPI, no sound file. */
public final class SoundPlayer {
	public final void play() {
		try {
			Manager.playTone(72, 200, 80);
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}
}
