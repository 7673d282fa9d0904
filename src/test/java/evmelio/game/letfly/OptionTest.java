/*
 * Checks the level picker: its four flipper pages, the locked or unlocked image on each level's
 * tile, and paging back and forth. Picking a tile is expected to start the game at that level, and
 * Exit and the back key return to the start menu.
 */
package evmelio.game.letfly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionTest {
	private static Option open() {
		return Robolectric.buildActivity(Option.class).setup().get();
	}

	private static int image(Option option, int level) {
		ImageView tile = option.findViewById(R.id.flipper).findViewWithTag(level);
		return shadowOf(tile.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pickerShowsThirtyTilesOnFourPagesAndOpensTheChosenLevel() {
		// Marks level index 9 as passed before the picker is built.
		new App(RuntimeEnvironment.getApplication()).levelPass(9);
		Option option = open();
		int[] pages = { R.id.levelLay1, R.id.levelLay2, R.id.levelLay3, R.id.levelLay4 };
		// Thirty tiles in all: three pages of 8 and a last page of 6.
		int[] tiles = { 8, 8, 8, 6 };
		for (int p = 0; p < pages.length; p++) {
			// Each page's first child is a grid whose children are rows of tiles.
			ViewGroup grid = (ViewGroup) ((ViewGroup) option.findViewById(pages[p])).getChildAt(0);
			int count = 0;
			for (int row = 0; row < grid.getChildCount(); row++) {
				count += ((ViewGroup) grid.getChildAt(row)).getChildCount();
			}
			assertEquals(tiles[p], count);
		}
		// Tile images are numbered from one, so the passed index 9 shows l_unlock_10, while index
		// 8 and the last index, 29, stay locked.
		assertEquals(R.drawable.l_unlock_10, image(option, 9));
		assertEquals(R.drawable.l_lock_09, image(option, 8));
		assertEquals(R.drawable.l_lock_30, image(option, 29));

		ViewFlipper flipper = option.findViewById(R.id.flipper);
		option.findViewById(R.id.btnNext).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		option.findViewById(R.id.btnPre).performClick();
		assertEquals(0, flipper.getDisplayedChild());

		// Tiles are tagged with their level index; tile 12 is on a page that is not shown, yet
		// performClick still fires its listener.
		flipper.findViewWithTag(12).performClick();
		Intent game = shadowOf(option).getNextStartedActivity();
		assertEquals(Main.class.getName(), game.getComponent().getClassName());
		assertEquals(12, game.getIntExtra("level", -1));
		assertTrue(option.isFinishing());
	}

	@Test
	public void exitAndBackReturnToTheStartMenu() {
		Option option = open();
		option.findViewById(R.id.btnExit).performClick();
		assertEquals(Launcher.class.getName(), shadowOf(option).getNextStartedActivity().getComponent().getClassName());
		assertTrue(option.isFinishing());
		option = open();
		assertTrue(option.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(Launcher.class.getName(), shadowOf(option).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLevelWonInTheGameStaysUnlockedOnTheNextPicker() {
		Main main = MainTest.open(2).get();
		MainTest.play(main, Boards.play(GameData.dataSet.get(2), true));
		// Winning level 2 in the game is expected to store it, so a fresh picker shows tile 2
		// unlocked.
		assertEquals(R.drawable.l_unlock_03, image(open(), 2));
	}
}
