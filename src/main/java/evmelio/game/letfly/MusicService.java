package evmelio.game.letfly;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * 背景音乐服务：answers the action "evmelio.game.music.letfly" that MediaUtil.playMusic starts,
 * playing raw/bg in a loop until it is stopped.
 */
public class MusicService extends Service {
	private MediaPlayer player;

	@Override
	public void onCreate() {
		super.onCreate();
		player = MediaPlayer.create(this, R.raw.bg);
		player.setLooping(true);
		player.start();
	}

	@Override
	public void onDestroy() {
		player.stop();
		player.release();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
