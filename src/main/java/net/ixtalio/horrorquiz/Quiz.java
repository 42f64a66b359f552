package net.ixtalio.horrorquiz;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppConfig;
import unnamed.FullScreenCanvas;
import unnamed.GameAssets;
import unnamed.GameData;
import unnamed.HelpScreen;
import unnamed.HighScoresScreen;
import unnamed.MenuScreen;
import unnamed.ProgressScreen;
import unnamed.QuestionBank;
import unnamed.RoundScreen;
import unnamed.ScreenTransition;
import unnamed.SplashScreen;

/**
 * MIDlet that drives the app as a state machine: changeState records a state and run() does that
 * state's loading on a fresh worker thread, so heavy image and data work stays off the UI and
 * canvas threads.
 */
public class Quiz extends MIDlet implements Runnable {

	// states // {{{
	public int state = 0;
	private static final int APP_START = 0;
	private static final int MAIN_MENU = 1;
	private static final int ROUND_PLAY = 2;
	private static final int MARATHON_PLAY = 3;
	private static final int CONTINUE_PLAY = 4;
	private static final int NEXT_BANK = 5;
	private static final int PROGRESS_SCREEN = 6;
	private static final int SCORES_SCREEN = 7;
	private static final int HELP_SCREEN = 8;
	// }}}
	
	// system // {{{
	public Display display = Display.getDisplay(this);
	/**
	 * Single displayed canvas; every screen is shown by queueing it here rather than by switching
	 * the Display.
	 */
	public ScreenTransition canvas;
	// }}}
	
	// screens // {{{
	public SplashScreen splashScreen;
	public MenuScreen menuScreen;
	public ProgressScreen progressScreen;
	public HelpScreen helpScreen;
	public RoundScreen quizScreen;
	public HighScoresScreen highScoresScreen;
	// }}}
	
	public Quiz() { // {{{
		// cache app attributes
		AppConfig.readAppProperties(this);
		FullScreenCanvas.readAppProperties(this);
		// initialise display
		canvas = new ScreenTransition();
		// The transition images and repaint thread must exist before the canvas becomes current, or
		// the first paint has no spinner to draw.
		canvas.loadImages();
		canvas.startThread();
		display.setCurrent(canvas);
		// start loading
		changeState(APP_START,true);
	} // }}}
	
	// state management // {{{
	public void changeState(int newState, boolean loadScreen) { // {{{
		// Only raise the loading indicator when asked; screens already loaded skip it. The
		// NEXT_BANK branch is the one place that clears it directly.
		if(loadScreen) {
			canvas.setLoading(true);
		}
		// do the work on a separate thread
		state = newState;
		new Thread(this).start();
	} // }}}
	
	/**
	 * Each branch first drops the other screens' images and calls System.gc() before loading its
	 * own, so only one screen's graphics are held at a time.
	 */
	public void run() { // {{{
		// Order matters: GameData and QuestionBank are set up before the screens that read them,
		// and quizScreen.loadState() runs last so a saved game can be restored.
		if(state == APP_START) { // {{{
			// load game assets
			GameAssets.readVersion(this);
			GameData.init();
			QuestionBank.init();
			GameData.load();
			// initialise screens
			splashScreen = new SplashScreen(this);
			splashScreen.loadImages();
			menuScreen = new MenuScreen(this);
			progressScreen = new ProgressScreen(this);
			helpScreen = new HelpScreen(this);
			highScoresScreen = new HighScoresScreen(this);
			highScoresScreen.init();
			quizScreen = new RoundScreen(this);
			quizScreen.loadState();
			// load splash screen
			canvas.queueScreen(splashScreen,1);
			
		} // }}}
		else if(state == MAIN_MENU) { // {{{
			// The splash screen is only needed once; after it is dropped this branch only releases
			// the other screens.
			if(splashScreen != null) {
				splashScreen.releaseImages();
				splashScreen = null;
				System.gc();
			}
			
			quizScreen.unloadImages();
			highScoresScreen.hide();
			helpScreen.unloadHelp();
			progressScreen.deactivate();
			System.gc();
			// finish loading game assets
			GameAssets.loadAssets();
			menuScreen.ensureBuffer();
			canvas.queueScreen(menuScreen,3);
		} // }}}
		else if(state == ROUND_PLAY || state == MARATHON_PLAY) { // {{{
			// culling
			progressScreen.deactivate();
			highScoresScreen.hide();
			helpScreen.unloadHelp();
			System.gc();
			quizScreen.ensureBuffer();
			// A round draws 10 questions and a marathon draws 50; the same state test later picks
			// quiz mode 0 or 1 to match.
			if(state == ROUND_PLAY) {
				QuestionBank.setBank(GameData.selectQuestions(10));
			}
			else {
				QuestionBank.setBank(GameData.selectQuestions(50));
			}
			// Questions must be loaded before start(), and the screen is queued only after start()
			// so it never shows an unprepared quiz.
			QuestionBank.load();
			// start the game
			if(state == ROUND_PLAY) {
				quizScreen.start(0,GameAssets.debugEnabled,GameAssets.gameOption);
			}
			else {
				quizScreen.start(1,GameAssets.debugEnabled,GameAssets.gameOption);
			}
			// load _after_ preparing quiz
			canvas.queueScreen(quizScreen,3);
		} // }}}
		else if(state == CONTINUE_PLAY) { // {{{
			// resume the quiz screen
			progressScreen.deactivate();
			highScoresScreen.hide();
			helpScreen.unloadHelp();
			System.gc();
			quizScreen.ensureBuffer();
			quizScreen.resume();
			// Resuming may follow a path that kept the bank, so it is reloaded only when absent.
			if(!QuestionBank.isLoaded()) {
				QuestionBank.load();
			}
			canvas.queueScreen(quizScreen,3);
		} // }}}
		else if(state == NEXT_BANK) { // {{{
			// prepare the next questions
			QuestionBank.setBank(GameData.selectQuestions(quizScreen.getQuestionCount()));
			QuestionBank.load();
			quizScreen.nextQuestion();
			canvas.setLoading(false);
		} // }}}
		else if(state == PROGRESS_SCREEN) { // {{{
			// prepare the progress screen
			quizScreen.unloadImages();
			highScoresScreen.hide();
			helpScreen.unloadHelp();
			System.gc();
			progressScreen.activate();
			// load _after_ ensuring buffer
			canvas.queueScreen(progressScreen,3);
		} // }}}
		else if(state == HELP_SCREEN) { // {{{
			// prepare the help screen
			quizScreen.unloadImages();
			progressScreen.deactivate();
			highScoresScreen.hide();
			System.gc();
			helpScreen.ensureBuffer();
			helpScreen.resetScroll();
			canvas.queueScreen(helpScreen,3);
		} // }}}
		else if(state == SCORES_SCREEN) { // {{{
			// prepare the high scores screen
			quizScreen.unloadImages();
			progressScreen.deactivate();
			helpScreen.unloadHelp();
			System.gc();
			highScoresScreen.show();
			canvas.queueScreen(highScoresScreen,3);
		} // }}}
	}
	
	// menu screen // {{{
	public void onTypeSelected(int cmd) {
		// start game
		if(cmd == 0) {
			changeState(ROUND_PLAY,true);
		}
		// marathon
		else {
			changeState(MARATHON_PLAY,true);
		}
	}
	
	public void continueGame() {
		// prepare and load questions
		changeState(CONTINUE_PLAY,true);
	}

	public void showMenu() {
		canvas.queueScreen(menuScreen,2);
	}

	public void showProgress() {
		// show the progress screen
		changeState(PROGRESS_SCREEN,!progressScreen.active);
	}

	public void showHelp() {
		// show the help screen
		changeState(HELP_SCREEN,!helpScreen.loaded);
	}
	
	public void showHighScores() {
		// show high score table
		changeState(SCORES_SCREEN,!highScoresScreen.loaded);
	}
	// }}}
	
	// quiz screen // {{{
	public void loadNextBank() {
		changeState(NEXT_BANK,true);
	}
	// }}}
	
	// progress screen // {{{
	public void resetGame() {
		GameData.reset();
		quizScreen.stop();
	}
	// }}}
	
	// menu screen // {{{
	public boolean canContinue() {
		return quizScreen.isRunning();
	}
	// }}}

	// system callbacks // {{{
	public void exitGame() { // {{{
		// destroyApp(false) then quit(), which calls destroyApp(true), so the save and release
		// steps run twice on this path.
		destroyApp(false);
		quit();
	} // }}}
	
	public void returnToMenu() { // {{{
		changeState(MAIN_MENU,true);
	} // }}}

	/**
	 * Called by the platform or by quit(); the null checks cover a call before APP_START has
	 * finished building the screens.
	 */
	public void destroyApp(boolean unconditional) { // {{{
		if(quizScreen != null) {
			quizScreen.saveState();
		}
		QuestionBank.release();
		GameData.save();
		if(highScoresScreen != null) {
			highScoresScreen.release();
		}
		if(canvas != null) {
			canvas.stopThread();
		}
		GameAssets.stopSounds();
	} // }}}

	public void startApp() { // {{{
	} // }}}
	
	public void pauseApp() { // {{{
		// stop any sounds
		GameAssets.stopSounds();
	} // }}}

	public void quit() { // {{{
		destroyApp(true);
		notifyDestroyed();
	} // }}}
	// }}}

}
// }}}
