/* Stand-in for the maker's framework (xtom.frame): a small working replacement with only the members the app calls. */
package xtom.frame.media;

import java.io.IOException;

import android.media.MediaPlayer;
import android.util.Log;

/** Plays one voice note at a time from its URL; a new one stops the one playing. */
public class XtomVoicePlayer {
	private MediaPlayer player;

	/** Starts the voice at url; done hears its end. */
	public void play(String url, MediaPlayer.OnCompletionListener done) {
		release();
		player = new MediaPlayer();
		player.setOnCompletionListener(done);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (IOException | IllegalArgumentException e) {
			Log.w("XtomVoicePlayer", "cannot play " + url, e);
		}
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
