package unnamed;

/*****************************************************************
 * Stores the text shown by the game's screens
 *****************************************************************/
public class Labels {

	// main menu, in the order MenuScreen acts on them
	public static String[] menuItems = {
		"New Game", "Continue", "Progress", "High Scores", "Help", "About", "More Games", "Exit"
	};

	// softkeys
	public static String select = "Select";
	/**
	 * Shown on the right softkey of HighScoresScreen.
	 */
	public static String back = "Back";
	public static String cancel = "Cancel";
	public static String menu = "Menu";
	public static String reset = "Reset";
	public static String nextQuestion = "Next";
	public static String nextRound = "Next Round";
	/**
	 * The confirm dialog's two softkeys, left then right.
	 */
	public static String confirmLeft = "OK";
	public static String confirmRight = "Cancel";

	// about dialog
	public static String aboutText = "Horror Quiz\n\nVersion " + GameAssets.version + "\n\nBy Ixtalio";
}
