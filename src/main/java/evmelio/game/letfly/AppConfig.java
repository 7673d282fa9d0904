package evmelio.game.letfly;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's stored settings and progress: one SharedPreferences file for every caller.
 */
public class AppConfig {
	public SharedPreferences sp;

	public AppConfig(Context mContext) {
		sp = mContext.getSharedPreferences("letfly", Context.MODE_PRIVATE);
	}

	public void saveConfig(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
