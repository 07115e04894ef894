/*
 * Starts the harness once, then checks that the game opens on the login screen's shared instance
 * and can paint a frame.
 */
package game;

import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {
	@BeforeClass
	public static void start() throws Exception {
		GameHarness.start();
	}

	@Test
	public void startsOnTheLoginScreenAndPaints() {
		assertSame(LoginScreen.getInstance(), GameHarness.firstScreen);
		GameHarness.paint();
	}
}
