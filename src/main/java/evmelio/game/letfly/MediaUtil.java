/*
 * Static sound, music and vibration helpers used by the game screens, each gated by a GameParams
 * flag. loadSound builds one SoundPool and keeps the ids of four clips in static fields. Each play
 * method loads the pool first if it is still null, then plays its clip once at full volume. Music
 * runs as a service started from the intent kept in intentMusic, which stopMusic uses, and
 * playMusic stops any earlier service before starting a new one.
 */
package evmelio.game.letfly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

/**
 * 提供多媒体支持类，包括音乐、音效、震动。
 *
 */
public class MediaUtil {
    private static int clicksound;
    private static int winsound;
    private static int oversound;
    private static int matchsound;
    private static SoundPool soundPool ;
    private static Intent intentMusic;
    
    public static void loadSound(Context mContext)
    {
    	// At most 4 streams play at once; calling this again replaces the pool and all four ids.
    	soundPool = new SoundPool(4,AudioManager.STREAM_MUSIC,100);
    	clicksound = soundPool.load(mContext, R.raw.click, 0);
    	matchsound = soundPool.load(mContext, R.raw.match, 0);
    	winsound = soundPool.load(mContext, R.raw.win, 0);
    	oversound = soundPool.load(mContext, R.raw.over, 0);
    }
    
    public static void playClickSound(Context mContext) {
    	if(soundPool == null)
    		loadSound(mContext);
    	// play arguments: full left and right volume, priority 0, no loop, normal rate.
    	if(GameParams.isSound==true)
    		soundPool.play(clicksound, 1, 1, 0, 0, 1);
    }
    
    public static void playWinSound(Context mContext) {
    	if(soundPool == null)
    		loadSound(mContext);
    	if(GameParams.isSound==true)
    		soundPool.play(winsound, 1, 1, 0, 0, 1);
    }
    
    public static void playOverSound(Context mContext) {
    	if(soundPool == null)
    		loadSound(mContext);
    	if(GameParams.isSound==true)
    		soundPool.play(oversound, 1, 1, 0, 0, 1);
    }
    
    public static void playMatchSound(Context mContext) {
    	if(soundPool == null)
    		loadSound(mContext);
    	if(GameParams.isSound==true)
    		soundPool.play(matchsound, 1, 1, 0, 0, 1);
    }
    
    public static void playMusic(Context mContext) {
    	if(GameParams.isMusic == true)
    	{
    		stopMusic(mContext); 
    		// setPackage restricts the action to this app's own package, making the service intent
    		// explicit as newer Android versions require for startService.
    		intentMusic = new Intent("evmelio.game.music.letfly");
    		intentMusic.setPackage(mContext.getPackageName());
    		mContext.startService(intentMusic);
    	}
    }

    public static void stopMusic(Context mContext) {
    	// Only the last started intent is stopped; before the first playMusic it is null and
    	// nothing happens.
    	if(intentMusic!=null)
    		mContext.stopService(intentMusic); 
    }
   
    /**
     * 播放震动
     */
	public static void playVibrate(Activity activity) {
		if (GameParams.isVibrate) {
			try {
				Vibrator vibrator = (Vibrator) activity
						.getSystemService(Context.VIBRATOR_SERVICE);
				// Waits 10 ms, then vibrates 30 ms; -1 means the pattern does not repeat.
				long[] pattern = { 10L, 30L };
				vibrator.vibrate(pattern, -1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
