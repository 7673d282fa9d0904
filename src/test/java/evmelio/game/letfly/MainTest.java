/*
 * Plays the game activity in Robolectric by tapping board cells, found by their "i,j" tags. The
 * jump lines come from Boards for the shipped levels, or the boards are small hand-built ones put
 * in place of level 0. A jump takes two taps: first the bird, then the empty landing cell. Results
 * are read from Main's fields (hitViewsData, isSecondClick, successHitCount, imgBird), from the
 * sounds the shadow SoundPool records and from the shadow Vibrator. They are also read from the
 * dialogs, toasts and activities that follow. Tests that wait for the level dialog first run the
 * main looper.
 */
package evmelio.game.letfly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Holds the shipped level 0 board while open(int[][]) has swapped it out; it stays null when a
	 * test plays only shipped boards, and then restoreBoard leaves the list alone.
	 */
	private int[][] savedBoard;

	@After
	public void restoreBoard() {
		// GameData.dataSet is static and outlives each test, so a hand-built board left in slot 0
		// would be played by every later test that opens level 0.
		if (savedBoard != null) {
			GameData.dataSet.set(0, savedBoard);
		}
	}

	/**
	 * Opens the game at a level. Real view animations let a cleared animation stop, as on a device,
	 * instead of the selected bird's endless blink running on in the shadow.
	 */
	static ActivityController<Main> open(int level) {
		ShadowView.setUseRealViewAnimations(true);
		Application app = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(Main.class, new Intent(app, Main.class).putExtra("level", level)).setup();
	}

	/** Opens level 0 with the given board in place of the shipped one. */
	private Main open(int[][] board) {
		// List.set returns the element it replaced, which is the shipped board to put back
		// afterwards.
		savedBoard = GameData.dataSet.set(0, board);
		return open(0).get();
	}

	private static void tap(Main main, int i, int j) {
		main.findViewById(R.id.gameAreaLay).findViewWithTag(i + "," + j).performClick();
	}

	/**
	 * Each jump is {fromRow, fromColumn, toRow, toColumn}, the form Boards.play returns.
	 */
	static void play(Main main, List<int[]> jumps) {
		for (int[] jump : jumps) {
			tap(main, jump[0], jump[1]);
			tap(main, jump[2], jump[3]);
		}
	}

	/** Lets the board fade out, after which Main shows its level dialog. */
	private static void idle() {
		// Advances the paused main looper by 1000 ms, running whatever runnables and animation
		// frames fall due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	private static boolean played(int rawId) {
		// MediaUtil keeps its SoundPool in a private static field, which is read by reflection so
		// its shadow can report which raw resources were played.
		SoundPool pool = ReflectionHelpers.getStaticField(MediaUtil.class, "soundPool");
		return shadowOf(pool).wasResourcePlayed(rawId);
	}

	private boolean vibrated() {
		// The shadow Vibrator keeps a null pattern until some vibrate call is made, so a non-null
		// pattern means a vibration was requested during this test.
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern() != null;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void boardIsLaidOutAndAJumpRemovesTheJumpedBird() {
		Main main = open(3).get();
		int[][] board = GameData.dataSet.get(3);
		// Levels are numbered from one on screen, so index 3 shows as 第4关.
		assertEquals("第4关", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < board.length; i++) {
			for (int j = 0; j < board[0].length; j++) {
				ImageView cell = main.findViewById(R.id.gameAreaLay).findViewWithTag(i + "," + j);
				// Each cell image is expected to be the drawable whose id is R.drawable.r0 plus
				// the cell's value.
				assertEquals(R.drawable.r0 + board[i][j], shadowOf(cell.getDrawable()).getCreatedFromResId());
			}
		}
		int[] jump = Boards.play(board, true).get(0);
		tap(main, jump[0], jump[1]);
		// The first tap only selects the bird; isSecondClick is left waiting for the landing tap.
		assertTrue(main.isSecondClick);
		assertFalse(vibrated()); // vibrate is off until saved, as the settings dialog shows
		assertTrue(played(R.raw.click));
		tap(main, jump[2], jump[3]);
		// The jumped bird sits midway: for example, a jump from (0,0) to (2,2) removes the bird at
		// ((0+2)/2, (0+2)/2) = (1,1).
		int middleI = (jump[0] + jump[2]) / 2, middleJ = (jump[1] + jump[3]) / 2;
		assertEquals(GameData.DefineSet.Empty.ordinal(), main.hitViewsData[middleI][middleJ]);
		assertEquals(GameData.DefineSet.In.ordinal(), main.hitViewsData[jump[2]][jump[3]]);
		assertEquals(View.VISIBLE, main.imgBird.getVisibility());
		assertTrue(played(R.raw.match));
		// The shipped board still has its bird in the middle cell, so Main plays on its own copy
		// in hitViewsData and the level can start again unchanged.
		assertEquals(GameData.DefineSet.In.ordinal(), board[middleI][middleJ]);
	}

	@Test
	public void jumpRuleTakesOnlyTwoCellStepsOverABird() {
		Main main = open(new int[][] {
				{ 1, 1, 1, 0, 0, 2, 2, 2 },
				{ 0, 1, 0, 0, 0, 2, 2, 2 },
				{ 0, 0, 0, 0, 0, 2, 2, 2 } });
		int[][] refused = { { 1, 0 }, { 0, 3 }, { 2, 0 }, { 0, 1 } }; // one step, three cells, over empty, onto a bird
		for (int[] target : refused) {
			// Each round selects (0,0) again, because a refused landing clears the selection.
			tap(main, 0, 0);
			tap(main, target[0], target[1]);
			assertFalse(main.isSecondClick);
			// After a refused tap, both the selected bird at (0,0) and its neighbour at (0,1) stay
			// in place.
			assertEquals(GameData.DefineSet.In.ordinal(), main.hitViewsData[0][0]);
			assertEquals(GameData.DefineSet.In.ordinal(), main.hitViewsData[0][1]);
		}
		tap(main, 0, 2);
		// A diagonal jump is allowed: from (0,2), over the bird at (1,1), to the empty (2,0).
		tap(main, 2, 0);
		assertEquals(GameData.DefineSet.In.ordinal(), main.hitViewsData[2][0]);
		assertEquals(GameData.DefineSet.Empty.ordinal(), main.hitViewsData[1][1]);
		assertEquals(GameData.DefineSet.Empty.ordinal(), main.hitViewsData[0][2]);
	}

	@Test
	public void aJumpLeftInAnyDirectionKeepsTheGameGoing() {
		for (int di = -1; di <= 1; di++) {
			for (int dj = -1; dj <= 1; dj++) {
				if (di == 0 && dj == 0) {
					continue;
				}
				int[][] board = new int[5][8];
				for (int[] row : board) {
					Arrays.fill(row, 2);
				}
				board[0][5] = board[0][6] = 1;
				board[0][7] = 0;
				board[2][2] = board[2 + di][2 + dj] = 1;
				board[2 + 2 * di][2 + 2 * dj] = 0;
				Main main = open(board);
				tap(main, 0, 5);
				tap(main, 0, 7);
				idle();
				assertFalse("direction " + di + "," + dj, played(R.raw.over));
				// Restoring inside the loop keeps savedBoard pointing at the shipped board.
				// Otherwise the next open(board) would save this direction's board, and
				// restoreBoard would put that back at the end.
				GameData.dataSet.set(0, savedBoard);
			}
		}
	}

	@Test
	public void birdsAtTheEdgesWithNoJumpLeftLose() {
		// After the jump (0,0) over (0,1) to (0,2), the only neighbouring birds are (0,7) and
		// (1,7). Their jumps would land at row -1 or row 2, off this two-row board, so no jump is
		// left and the level is lost.
		Main main = open(new int[][] {
				{ 1, 1, 0, 2, 2, 2, 2, 1 },
				{ 2, 2, 2, 2, 2, 2, 2, 1 } });
		play(main, List.of(new int[] { 0, 0, 0, 2 }));
		idle();
		assertTrue(played(R.raw.over));
	}

	@Test
	public void winStoresTheLevelAndContinueStartsTheNext() {
		Main main = open(0).get();
		// Boards.play with true gives a line that ends with one bird, which wins the level.
		play(main, Boards.play(GameData.dataSet.get(0), true));
		idle();
		// A win is stored under "level_" followed by the level index.
		assertTrue(new AppConfig(app).sp.getBoolean("level_0", false));
		assertTrue(played(R.raw.win));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("闯关成功！继续下一关！", text(dialog, R.id.txtLevelDesc));
		assertEquals(":-)", text(dialog, R.id.txtLevelFace));
		// Continue moves on to index 1, shown as 第2关, and loads its shipped board.
		dialog.findViewById(R.id.btnContinue).performClick();
		assertEquals("第2关", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(GameData.dataSet.get(1), main.hitViewsData);
	}

	@Test
	public void noJumpLeftLosesAndContinueReplays() {
		Main main = open(5).get();
		// Boards.play with false gives a line that leaves several birds and no jump, which loses
		// the level.
		play(main, Boards.play(GameData.dataSet.get(5), false));
		idle();
		assertTrue(played(R.raw.over));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("闯关失败了！再来一次！", text(dialog, R.id.txtLevelDesc));
		assertEquals(">_<", text(dialog, R.id.txtLevelFace));
		assertFalse(new AppConfig(app).sp.contains("level_5"));
		// After a loss, Continue replays the same level from its shipped board.
		dialog.findViewById(R.id.btnContinue).performClick();
		assertArrayEquals(GameData.dataSet.get(5), main.hitViewsData);
	}

	@Test
	public void replayRestartsTheLevel() {
		Main main = open(7).get();
		int[] jump = Boards.play(GameData.dataSet.get(7), true).get(0);
		tap(main, jump[0], jump[1]);
		tap(main, jump[2], jump[3]);
		main.findViewById(R.id.btnReplay).performClick();
		assertArrayEquals(GameData.dataSet.get(7), main.hitViewsData);
		// Replay restores the shipped board and sets successHitCount back to 0, even after a jump
		// has been made.
		assertEquals(0, main.successHitCount);
	}

	@Test
	public void menuOffersCancelLevelConfigAndAbout() {
		Main main = open(2).get();
		main.findViewById(R.id.btnPause).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.btnCancel).performClick();
		assertFalse(menu.isShowing());

		// Back is consumed and opens the same menu as the pause button.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.btnAbout).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		about.findViewById(R.id.btnOK).performClick();
		assertFalse(about.isShowing());

		menu.findViewById(R.id.btnConfig).performClick();
		Dialog setting = ShadowDialog.getLatestDialog();
		((CheckBox) setting.findViewById(R.id.cbEnableMusic)).setChecked(false);
		// Services started when the game opened are cleared here, so the null check below proves
		// that turning music off through OK started nothing; a stop request is expected instead.
		shadowOf(app).clearStartedServices();
		setting.findViewById(R.id.btnOK).performClick();
		assertFalse(new AppConfig(app).sp.getBoolean("isMusic", true));
		assertFalse(GameParams.isMusic);
		assertNotNull(shadowOf(app).getNextStoppedService());
		assertNull(shadowOf(app).getNextStartedService());

		// The menu found before About and Config is used again, and its level button leaves the
		// game for the picker.
		menu.findViewById(R.id.btnLevel).performClick();
		assertEquals(Option.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void passingTheLastLevelOpensTheFinalScreen() {
		Main main = open(29).get();
		// No idle() follows, because the final screen is expected as soon as the last jump of the
		// last level lands.
		play(main, Boards.play(GameData.dataSet.get(29), true));
		assertTrue(new AppConfig(app).sp.getBoolean("level_29", false));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(GameFinished.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());

		GameFinished finished = Robolectric.buildActivity(GameFinished.class, next).setup().get();
		finished.findViewById(R.id.btnExit).performClick();
		assertEquals(Option.class.getName(), shadowOf(finished).getNextStartedActivity().getComponent().getClassName());
		// The first GameFinished is already finishing, so a new one is built from the same intent
		// to check the back key.
		finished = Robolectric.buildActivity(GameFinished.class, next).setup().get();
		finished.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Option.class.getName(), shadowOf(finished).getNextStartedActivity().getComponent().getClassName());
		assertTrue(finished.isFinishing());
	}

	@Test
	public void soundAndVibrationFollowTheSwitches() {
		// The switches are stored through the start menu's settings dialog before Main is opened.
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		launcher.findViewById(R.id.btnSetting).performClick();
		Dialog setting = ShadowDialog.getLatestDialog();
		((CheckBox) setting.findViewById(R.id.cbEnableSound)).setChecked(false);
		((CheckBox) setting.findViewById(R.id.cbEnableVibrate)).setChecked(true);
		setting.findViewById(R.id.btnOK).performClick();
		Main main = open(3).get();
		int[] jump = Boards.play(GameData.dataSet.get(3), true).get(0);
		tap(main, jump[0], jump[1]);
		assertTrue(main.isSecondClick);
		// With sound off the click is silent, while vibration, now switched on, is requested.
		assertFalse(played(R.raw.click));
		assertTrue(vibrated());
	}

	@Test
	public void musicPlaysBgInALoopWhileTheGameIsOpen() {
		ActivityController<Main> controller = open(0);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("evmelio.game.music.letfly", started.getAction());
		String service = app.getPackageManager().resolveService(started, 0).serviceInfo.name;
		assertEquals(MusicService.class.getName(), service);
		// MediaPlayer.create needs the shadow to know the data source of the bg resource;
		// MediaInfo gives it a duration of 1200 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.bg),
				new ShadowMediaPlayer.MediaInfo(1200, 0));
		ServiceController<MusicService> music = Robolectric.buildService(MusicService.class, started).create();
		// The service keeps its MediaPlayer in a private field, which is read by reflection.
		MediaPlayer player = ReflectionHelpers.getField(music.get(), "player");
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		// Destroying the game is expected to stop the music service with an intent matching the
		// one that started it, and to cancel the game's timer.
		controller.destroy();
		// filterEquals compares action, data, type, class and categories, so the stop must name
		// the same service action.
		assertTrue(started.filterEquals(shadowOf(app).getNextStoppedService()));
		Timer timer = ReflectionHelpers.getField(controller.get(), "timer");
		// Timer.schedule throws IllegalStateException once the timer has been cancelled, which is
		// the only outside sign that cancel ran.
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() { public void run() {} }, 0)); // cancelled
		music.destroy();
		// MusicService.onDestroy stops and releases the player, which leaves the shadow in the END
		// state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void musicOffStartsNothing() {
		// The switch is stored before the game opens, so no start of the music service is
		// expected.
		new AppConfig(app).saveConfig("isMusic", false);
		open(0);
		assertNull(shadowOf(app).getNextStartedService());
	}
}
