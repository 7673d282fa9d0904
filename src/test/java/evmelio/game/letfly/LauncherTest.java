/*
 * Drives the start menu through Robolectric by clicking each of its buttons and checking the
 * activity it starts, the dialog it shows and what the settings dialog writes. The settings test
 * relies on AppConfig opening the same "letfly" preferences the dialog writes to, and on
 * App.loadConfig copying them into GameParams.
 */
package evmelio.game.letfly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/**
	 * JUnit builds a new test instance for each method, so every test gets its own freshly
	 * created, started and resumed Launcher.
	 */
	private final Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();

	@Test
	public void playOpensTheLevelPickerAndClosesTheMenu() {
		launcher.findViewById(R.id.btnPlay).performClick();
		assertEquals(Option.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void settingsShowTheStoredSwitchesAndOkStoresThem() {
		launcher.findViewById(R.id.btnSetting).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		CheckBox music = dialog.findViewById(R.id.cbEnableMusic);
		CheckBox sound = dialog.findViewById(R.id.cbEnableSound);
		CheckBox vibrate = dialog.findViewById(R.id.cbEnableVibrate);
		// With nothing stored yet, the dialog is expected to show music and sound on and vibrate
		// off.
		assertTrue(music.isChecked());
		assertTrue(sound.isChecked());
		assertFalse(vibrate.isChecked());
		music.setChecked(false);
		dialog.findViewById(R.id.btnCancel).performClick();
		SharedPreferences sp = new AppConfig(launcher).sp;
		// Robolectric starts each test with empty preferences, so an empty map shows that Cancel
		// wrote nothing, not even the switches left as they were.
		assertTrue(sp.getAll().isEmpty());

		launcher.findViewById(R.id.btnSetting).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.cbEnableMusic)).setChecked(false);
		((CheckBox) dialog.findViewById(R.id.cbEnableVibrate)).setChecked(true);
		dialog.findViewById(R.id.btnOK).performClick();
		assertFalse(dialog.isShowing());
		// Each default passed to getBoolean is the opposite of the expected value, so a key that
		// OK failed to write makes the check fail; isSound is expected to be stored even though it
		// was never toggled.
		assertFalse(sp.getBoolean("isMusic", true));
		assertTrue(sp.getBoolean("isSound", false));
		assertTrue(sp.getBoolean("isVibrate", false));
		// loadConfig is expected to copy the stored switches into the static GameParams fields.
		new App(launcher).loadConfig();
		assertFalse(GameParams.isMusic);
		assertTrue(GameParams.isVibrate);
	}

	@Test
	public void aboutOpensAndOkClosesIt() {
		launcher.findViewById(R.id.btnAbout).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		about.findViewById(R.id.btnOK).performClick();
		assertFalse(about.isShowing());
	}

	@Test
	public void exitAndBackAskBeforeQuittingAndCancelStays() {
		launcher.findViewById(R.id.btnExit).performClick();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(launcher.getString(R.string.attention), shadowOf(quit).getTitle().toString());
		assertEquals(launcher.getString(R.string.quitDesc), shadowOf(quit).getMessage().toString());
		quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// A button click on an AlertDialog dismisses it through a message on the main looper, so
		// the looper runs before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(quit.isShowing());
		assertFalse(launcher.isFinishing());

		// Back is consumed (true) and brings up the same quit dialog instead of closing the menu.
		assertTrue(launcher.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again.isShowing());
		assertEquals(launcher.getString(R.string.btnOK), again.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}
}
