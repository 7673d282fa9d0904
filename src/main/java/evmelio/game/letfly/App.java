package evmelio.game.letfly;

import android.content.Context;

public class App {
	public AppConfig appCfg;

	public App(Context mContext) {
		appCfg = new AppConfig(mContext);
		// Copies the stored switches into GameParams. When never saved, music and sound default to
		// on and vibrate to off, as the settings dialogs show.
		loadConfig();
	}

	public void loadConfig() {
		GameParams.isVibrate = appCfg.sp.getBoolean("isVibrate", false);
		GameParams.isMusic = appCfg.sp.getBoolean("isMusic", true);
		GameParams.isSound = appCfg.sp.getBoolean("isSound", true);
	}

	public void levelPass(int level) {
		// Level 3 is stored as level_3.
		appCfg.saveConfig("level_" + level, true);
	}

	public void saveGameParam() {
		appCfg.saveConfig("isMusic", GameParams.isMusic);
		appCfg.saveConfig("isSound", GameParams.isSound);
		appCfg.saveConfig("isVibrate", GameParams.isVibrate);
	}

}
