/*
 * Checks that the level list holds LEVEL_COUNT boards and that, for each one, Boards.play finds a
 * line of jumps that ends with a single bird.
 */
package evmelio.game.letfly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class GameDataTest {
	@Test
	public void everyBoardCanBeWonDownToOneBird() {
		assertEquals(GameParams.LEVEL_COUNT, GameData.dataSet.size());
		for (int level = 0; level < GameParams.LEVEL_COUNT; level++) {
			assertNotNull("level " + level, Boards.play(GameData.dataSet.get(level), true));
		}
	}
}
