package game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.main.GameMain;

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
		assertTrue(GameMain.screenWidth == 176 && GameMain.screenHeight > 0);
		int before = GameMain.frameCount;
		GameHarness.frames(3);
		assertTrue(GameMain.frameCount == before + 3);
		assertNotNull(GameHarness.paint());
	}
}
