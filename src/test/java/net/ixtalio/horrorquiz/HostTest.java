/*
 * JUnit tests that drive the game through Phone in MicroEmulator's headless host. Sounds are
 * checked by installing a SoundManager subclass that records each play and stopAll without making
 * any Player. Other tests render the menu when no sound could be made, follow loading and the
 * screen transition to a toast that clears after about three seconds, and check the More Games
 * item that the JAD properties set.
 */
package net.ixtalio.horrorquiz;

import static net.ixtalio.horrorquiz.Phone.*;
import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.AppConfig;
import unnamed.GameAssets;
import unnamed.SoundManager;

/** Sounds, loading, transitions and toasts, and the More Games item that the JAD sets. */
public class HostTest {
	/**
	 * Colour of the menu's selection bar, checked at a pixel inside the bar.
	 */
	public static final int SELECTION_BAR = 0x7A1C24;

	public static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		// getRGB returns ARGB values; the mask drops the alpha so the result compares with
		// 0xRRGGBB constants.
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/**
	 * Records calls instead of playing; the synchronized list lets the game's thread add names
	 * while the test reads them.
	 */
	static class SoundRecorder extends SoundManager {
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

		public void play(String name) {
			calls.add(name);
		}

		public void stopAll() {
			calls.add("stop");
		}
	}

	@Test
	public void gameEventsPlayTheirSoundsAndPauseOrLeavingStopsThem() {
		Phone phone = Phone.startToMenu();
		SoundRecorder sounds = new SoundRecorder();
		// Installed after start, so only sounds from the new game on are recorded.
		GameAssets.soundManager = sounds;
		phone.newGame(0);
		phone.playRound(5);
		phone.key(FIRE);
		waitFor(() -> phone.idle() && phone.round("phase") == 0, "the next round");
		phone.gameMenu("Use Joker");
		phone.quiz.pauseApp();
		phone.gameMenu("Return to Main Menu");
		phone.waitShowing("menu", () -> phone.quiz.menuScreen);
		// Expected order: the start whistle, 5 applause for the right answers, 5 incorrect, the
		// win whistle, the next round's start whistle, the joker, then one stop from the pause and
		// one from leaving the game.
		List<String> expected = new ArrayList<>(Arrays.asList("whistle_start"));
		expected.addAll(Collections.nCopies(5, "applause"));
		expected.addAll(Collections.nCopies(5, "incorrect"));
		expected.addAll(Arrays.asList("whistle_end_win", "whistle_start", "joker", "stop", "stop"));
		assertEquals(expected, sounds.calls);
	}

	@Test
	public void theMenuDrawsWhenNoSoundCanBeMade() {
		Phone phone = Phone.startToMenu();
		// The test is skipped unless the sound manager holds no players, that is, when the host
		// could make no sound.
		assumeTrue("no sound could be made here", ((Hashtable<?, ?>) get(GameAssets.soundManager, "players")).isEmpty());
		Image screen = Image.createImage(240, 400);
		phone.quiz.menuScreen.render(screen.getGraphics(), 240, 400);
		assertEquals(SELECTION_BAR, pixel(screen, 120, 60 + 4 + 14));
	}

	@Test
	public void loadingShowsTheSpinnerThenTheScreenSlidesInAndAToastGoesAfterThreeSeconds() {
		Phone phone = Phone.startToMenu();
		phone.open(2);
		// Right after opening item 2, the loading spinner and the mesh are both showing.
		assertTrue((Boolean) get(phone.quiz.canvas, "showSpinner"));
		assertTrue((Boolean) get(phone.quiz.canvas, "showMesh"));
		waitFor(() -> ((Integer) get(phone.quiz.canvas, "transitionTimer")) > 0, "the transition");
		assertEquals(3, get(phone.quiz.canvas, "transitionType"));
		phone.waitShowing("progress", () -> phone.quiz.progressScreen);

		// Opens the reset dialog, moves to the confirm choice and presses it, which adds one
		// toast.
		phone.key(LEFT_SOFT);
		phone.key(LEFT);
		phone.key(FIRE);
		long shown = System.currentTimeMillis();
		assertEquals(1, GameAssets.toasts.size());
		waitFor(() -> GameAssets.toasts.isEmpty(), "the toast to go");
		// A margin below three seconds allows for timer granularity.
		assertTrue(System.currentTimeMillis() - shown >= 2900);
	}

	@Test
	public void moreGamesShowsWithTheJadLabelAndOpensItsUrl() {
		Phone phone = Phone.startToMenu("--propertiesjad",
				jad("Sprite-GMG-URL: http://127.0.0.1:8080/\nSprite-GMG-Label: More Horror\n"));
		assertEquals("More Horror", AppConfig.moreGamesLabel);
		// UP from the first item wraps to Exit and then to More Games at index 6. Without the
		// item, the same keys land on About at index 5.
		phone.keys(UP, 2);
		assertEquals(6, phone.quiz.menuScreen.selectedIndex);
		phone.key(FIRE);
		sleep(200);
		// After More Games is used, the canvas is not stopped and the menu is back in mode 0.
		assertFalse((Boolean) get(phone.quiz.canvas, "stopped"));
		assertEquals(0, get(phone.quiz.menuScreen, "mode"));

		Phone disabled = Phone.startToMenu("--propertiesjad", jad("Sprite-GMG-URL: disable\n"));
		disabled.keys(UP, 2);
		assertEquals(5, disabled.quiz.menuScreen.selectedIndex);
	}
}
