/*
 * Main menu activity with four buttons: play opens the Option screen, settings opens a dialog of
 * three checkboxes, exit asks for confirmation, and about shows an info dialog. The settings
 * dialog reads its switches from the SharedPreferences held by a fresh AppConfig and writes them
 * back only when OK is pressed. The back key leads to the same exit confirmation as the exit
 * button.
 */
package evmelio.game.letfly;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

public class Launcher extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		double bi = 1.0 * dm.widthPixels / dm.heightPixels;
		if (bi != 1.5) {
			int width = dm.widthPixels;
			int height = dm.heightPixels;
		}
		/* [1]开始游戏 按钮监听 */
		ImageButton btnPlay = (ImageButton) this.findViewById(R.id.btnPlay);
		// The launcher finishes after starting Option, so back on the Option screen does not
		// return to this menu.
		btnPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Launcher.this, Option.class);
				Launcher.this.startActivity(intent);
				Launcher.this.finish();
			}
		});
		/* [2]设置按钮 */
		ImageButton btnSetting = (ImageButton) findViewById(R.id.btnSetting);
		btnSetting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LayoutInflater factory = getLayoutInflater();
				final View layout = factory.inflate(R.layout.setting, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Launcher.this);
				final AlertDialog dialog = builder.create();
				dialog.show();
				// The custom layout is set after show(), because AlertDialog installs its own
				// content while being shown and would replace a layout set earlier. The
				// findViewById calls below search this custom layout, so the checkbox and button
				// ids must exist in R.layout.setting.
				dialog.getWindow().setContentView(layout);
				final CheckBox cbMusic = (CheckBox) dialog
						.findViewById(R.id.cbEnableMusic);
				final CheckBox cbSound = (CheckBox) dialog
						.findViewById(R.id.cbEnableSound);
				final CheckBox cbVibrate = (CheckBox) dialog
						.findViewById(R.id.cbEnableVibrate);

				// A new AppConfig is built on each opening, so the checkboxes always reflect what
				// is stored at that moment.
				final AppConfig appCfg = new AppConfig(getBaseContext());
				// These defaults apply when a key was never saved: music and sound are on and
				// vibrate is off.
				cbMusic.setChecked(appCfg.sp.getBoolean(
						getString(R.string.cfgEnableMusic), true));
				cbSound.setChecked(appCfg.sp.getBoolean(
						getString(R.string.cfgEnableSound), true));
				cbVibrate.setChecked(appCfg.sp.getBoolean(
						getString(R.string.cfgEnableVibrate), false));

				// Cancel only closes the dialog, so checkbox changes made since it opened are
				// dropped.
				dialog.findViewById(R.id.btnCancel).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				// Each switch goes to its own key through a separate saveConfig call, and all
				// three are written only on OK.
				dialog.findViewById(R.id.btnOK).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								// 保存到SP
								appCfg.saveConfig(
										getString(R.string.cfgEnableMusic),
										cbMusic.isChecked());
								appCfg.saveConfig(
										getString(R.string.cfgEnableSound),
										cbSound.isChecked());
								appCfg.saveConfig(
										getString(R.string.cfgEnableVibrate),
										cbVibrate.isChecked());
								dialog.dismiss();
							}
						});
			}
		});
		/* [3]退出游戏 ，按钮监听 */
		ImageButton btnExit = (ImageButton) this.findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showExit();
			}
		});
		/* [4]关于界面 */
		ImageButton btnAbout = (ImageButton) this.findViewById(R.id.btnAbout);
		btnAbout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LayoutInflater factory = getLayoutInflater();
				final View layout = factory.inflate(R.layout.about, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Launcher.this);
				final AlertDialog dialog = builder.create();
				dialog.show();
				dialog.getWindow().setContentView(layout);
				dialog.findViewById(R.id.btnOK).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								 dialog.dismiss();
							}
						});
			}
		});
	}

	/* 重写按键事件 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key gets the same confirmation as the exit button instead of closing the
			// menu at once.
			showExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/* 【弹出对话框】 退出系统 */
	private void showExit() {
		// The negative button does nothing beyond the dialog's default dismissal. The positive
		// button finishes this activity and then calls System.exit(0), which ends the whole
		// process rather than just this screen.
		new AlertDialog.Builder(this).setTitle(R.string.attention)
				.setMessage(R.string.quitDesc)
				.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				})
				.setPositiveButton(R.string.btnOK/* 使用资源文件中的字串 */, 
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Launcher.this.finish();
								System.exit(0);
							}
						}).show();
	}

 /**
  * No cleanup is done here beyond what the base class does.
  */
 @Override   
 protected void onDestroy() {   
         super.onDestroy();   
 }   
}
