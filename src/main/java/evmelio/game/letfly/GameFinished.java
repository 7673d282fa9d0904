/*
 * Shows the game_finished layout, and sends the player to the Option screen from either its exit
 * button or the back key; both paths go through one helper, so they behave the same.
 */
package evmelio.game.letfly;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

public class GameFinished extends Activity {
/*游戏全部关卡完成后的欢迎画面*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_finished);
		ImageButton btnExit = (ImageButton) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backToLevelOption();
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToLevelOption();
			// Returning true consumes the back key, so the default back handling does not run
			// after the helper has already switched screens.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backToLevelOption() {
		Intent intent = new Intent();
		intent.setClass(GameFinished.this, Option.class);
		GameFinished.this.startActivity(intent);
		// Finishing here removes this screen from the back stack, so pressing back on the Option
		// screen does not return to it.
		GameFinished.this.finish();
	}

}
