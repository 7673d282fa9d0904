/*
 * Builds a level-select screen of four flipper pages, each holding a grid of level thumbnails
 * whose locked or unlocked picture depends on boolean preference flags keyed by level index. Each
 * thumbnail carries its zero-based level index as its tag. Tapping one reads the tag back, starts
 * Main with that index under the "level" extra, then closes this screen. Previous and next buttons
 * page through the ViewFlipper with direction-matched slide animations, while the exit button and
 * the Back key both return to Launcher and finish.
 */
package evmelio.game.letfly;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

public class Option extends Activity {
	
	/**
	 * Held as a field so the previous and next button listeners created in onCreate can still
	 * reach it after onCreate returns.
	 */
	ViewFlipper flipper;

	/**
	 * One listener serves every thumbnail; it works only because onCreate set each view's tag to
	 * an Integer level index, whose toString is parsed back here.
	 */
	private OnClickListener OnClickImageView = new OnClickListener() {
		public void onClick(View v) {
			try {
				Main.setAnimationIn(v);
				ImageView imgTarget = (ImageView) v;
				// Example: the second thumbnail on the third page has tag 17, so Main receives
				// level 17.
				int level = Integer.parseInt(imgTarget.getTag().toString());
				Intent intent = new Intent();
				intent.setClass(Option.this, Main.class);
				Bundle bundle = new Bundle();
				bundle.putInt("level", level);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing drops this selector, so the next time it is opened a fresh one is
				// built from the current unlock flags.
				finish();
			} catch (Exception e) {

			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option);

		flipper = (ViewFlipper) this.findViewById(R.id.flipper);

		// Only appCfg.sp is used, read via getBoolean; a missing key defaults to false, so a level
		// with no stored flag shows as locked.
		App app = new App(getBaseContext());

		// Page one covers indices 0 to 7, computed as row * 4 + column with row 0 to 1 and column
		// 0 to 3.
		ImageView[][] hitViews = new ImageView[2][4];
		for (int i = 0; i < hitViews.length; i++) {
			for (int j = 0; j < hitViews[0].length; j++) {
				hitViews[i][j] = new ImageView(this);
				if (app.appCfg.sp.getBoolean("level_" + (i * hitViews[0].length + j), false) == true) {
					// The image is chosen by adding the index to the first drawable id, which
					// selects the intended picture only if the lock and unlock drawables have
					// consecutive ids.
					hitViews[i][j].setImageResource(R.drawable.l_unlock_01 + i * hitViews[0].length + j);
				} else {
					hitViews[i][j].setImageResource(R.drawable.l_lock_01 + i * hitViews[0].length + j);
				}
				hitViews[i][j].setScaleType(ScaleType.FIT_XY);
				hitViews[i][j].setTag(i * hitViews[0].length + j);
				hitViews[i][j].setOnClickListener(OnClickImageView);
			}
		}

		ImageView[][] hitViews2 = new ImageView[2][4];
		for (int i = 0; i < hitViews2.length; i++) {
			for (int j = 0; j < hitViews2[0].length; j++) {
				hitViews2[i][j] = new ImageView(this);
				// Same grid as page one shifted by 8: row 1, column 2 gives 1*4+2+8 = 14, key
				// level_14, and image l_unlock_09 plus 6.
				if (app.appCfg.sp.getBoolean("level_" + (i * hitViews2[0].length + j + 8), false) == true) {
					hitViews2[i][j].setImageResource(R.drawable.l_unlock_09 + i * hitViews2[0].length + j);
				} else {
					hitViews2[i][j].setImageResource(R.drawable.l_lock_09 + i * hitViews2[0].length + j);
				}
				hitViews2[i][j].setScaleType(ScaleType.FIT_XY);
				hitViews2[i][j].setTag(i * hitViews2[0].length + j + 8);
				hitViews2[i][j].setOnClickListener(OnClickImageView);
			}
		}

		// Page three adds 16, covering indices 16 to 23.
		ImageView[][] hitViews3 = new ImageView[2][4];
		for (int i = 0; i < hitViews3.length; i++) {
			for (int j = 0; j < hitViews3[0].length; j++) {
				hitViews3[i][j] = new ImageView(this);
				if (app.appCfg.sp.getBoolean("level_" + (i * hitViews3[0].length + j + 16), false) == true) {
					hitViews3[i][j].setImageResource(R.drawable.l_unlock_17 + i * hitViews3[0].length + j);
				} else {
					hitViews3[i][j].setImageResource(R.drawable.l_lock_17 + i * hitViews3[0].length + j);
				}
				hitViews3[i][j].setScaleType(ScaleType.FIT_XY);
				hitViews3[i][j].setTag(i * hitViews3[0].length + j + 16);
				hitViews3[i][j].setOnClickListener(OnClickImageView);
			}
		}

		// Page four adds 24 and builds all eight views, but only six of them are placed below.
		ImageView[][] hitViews4 = new ImageView[2][4];
		for (int i = 0; i < hitViews4.length; i++) {
			for (int j = 0; j < hitViews4[0].length; j++) {
				hitViews4[i][j] = new ImageView(this);
				if (app.appCfg.sp.getBoolean("level_" + (i * hitViews4[0].length + j + 24), false) == true) {
					hitViews4[i][j].setImageResource(R.drawable.l_unlock_25 + i * hitViews4[0].length + j);
				} else {
					hitViews4[i][j].setImageResource(R.drawable.l_lock_25 + i * hitViews4[0].length + j);
				}
				hitViews4[i][j].setScaleType(ScaleType.FIT_XY);
				hitViews4[i][j].setTag(i * hitViews4[0].length + j + 24);
				hitViews4[i][j].setOnClickListener(OnClickImageView);
			}
		}

		// One params object is reused for every thumbnail; each grid becomes a vertical layout of
		// horizontal rows.
		LayoutParams layParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout levelLay1 = (LinearLayout) findViewById(R.id.levelLay1);
		LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < hitViews.length; i++) {
			LinearLayout line = new LinearLayout(this);
			line.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < hitViews[0].length; j++) {
				line.addView(hitViews[i][j], layParams);
			}
			linear.addView(line);
		}
		// Clearing first replaces whatever the layout file put in the page container, so only the
		// built grid remains.
		levelLay1.removeAllViews();
		levelLay1.addView(linear);

		LinearLayout levelLay2 = (LinearLayout) findViewById(R.id.levelLay2);
		LinearLayout linear2 = new LinearLayout(this);
		linear2.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < hitViews2.length; i++) {
			LinearLayout line = new LinearLayout(this);
			line.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < hitViews2[0].length; j++) {
				line.addView(hitViews2[i][j], layParams);
			}
			linear2.addView(line);
		}
		levelLay2.removeAllViews();
		levelLay2.addView(linear2);

		LinearLayout levelLay3 = (LinearLayout) findViewById(R.id.levelLay3);
		LinearLayout linear3 = new LinearLayout(this);
		linear3.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < hitViews3.length; i++) {
			LinearLayout line = new LinearLayout(this);
			line.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < hitViews3[0].length; j++) {
				line.addView(hitViews3[i][j], layParams);
			}
			linear3.addView(line);
		}
		levelLay3.removeAllViews();
		levelLay3.addView(linear3);

		LinearLayout levelLay4 = (LinearLayout) findViewById(R.id.levelLay4);
		LinearLayout linear4 = new LinearLayout(this);
		linear4.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < hitViews4.length; i++) {
			LinearLayout line = new LinearLayout(this);
			line.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < hitViews4[0].length; j++) {
				// only 30 levels exist, so the last page stops after level 30
				if (i == 1 && j == 2) {
					// The break ends row 1 after columns 0 and 1, so the views tagged 30 and 31
					// are never shown or clickable.
					break;
				}
				line.addView(hitViews4[i][j], layParams);
			}
			linear4.addView(line);
		}
		levelLay4.removeAllViews();
		levelLay4.addView(linear4);

		ImageButton btnPre = (ImageButton) findViewById(R.id.btnPre);
		btnPre.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Animations are set again before every flip because the two buttons slide the
				// same flipper in opposite directions.
				flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.left_out));
				flipper.showPrevious();
			}
		});
		ImageButton btnNext = (ImageButton) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.right_out));
				flipper.showNext();
			}
		});

		ImageButton btnExit = (ImageButton) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showMainWin();
			}
		});

	}

	private void showMainWin() {
		Intent intent = new Intent();
		intent.setClass(Option.this, Launcher.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Back is consumed and sent to Launcher just like the exit button; every other key keeps the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showMainWin();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
