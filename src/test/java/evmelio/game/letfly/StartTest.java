package evmelio.game.letfly;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the Launcher activity, as the manifest's MAIN/LAUNCHER entry, opens its menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherShowsItsFourButtons() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		for (int id : new int[] { R.id.btnPlay, R.id.btnSetting, R.id.btnAbout, R.id.btnExit }) {
			assertNotNull(launcher.findViewById(id));
		}
	}
}
