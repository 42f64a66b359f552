package unnamed;

/*****************************************************************
 * Reads the questions of the current game from /questions.txt
 *
 * One question a line: its text, then three answers, the first
 * the right one, separated by '|'.
 *****************************************************************/
public class QuestionBank {

	/**
	 * How many questions the file holds.
	 */
	public static int totalCount = 0;

	// ids of the current game's questions, in the order they are asked
	private static int[] bank = null;
	private static Question[] questions = null;

	public static void init() { // {{{
		// The whole file is read just to count its lines; that count bounds the ids GameData
		// picks.
		totalCount = readLines().length;
	} // }}}

	public static void setBank(int[] ids) { // {{{
		bank = ids;
		// A new bank drops the built questions, so load must run again before getQuestion.
		questions = null;
	} // }}}

	public static void load() { // {{{
		String[] lines = readLines();
		// Needs setBank first; each id in bank is a line index in the file.
		Question[] loaded = new Question[bank.length];
		for(int index=0;index<bank.length;index++) {
			String[] parts = BitmapFont.splitToArray("|",lines[bank[index]]);
			Question question = new Question();
			question.number = bank[index];
			// parts[1] is always the right answer, so optionA always holds it.
			question.text = parts[0];
			question.optionA = parts[1];
			question.optionB = parts[2];
			question.optionC = parts[3];
			loaded[index] = question;
		}
		// Assigned only after every question is built, so a short line leaves questions as it was.
		questions = loaded;
	} // }}}

	public static boolean isLoaded() { // {{{
		return questions != null;
	} // }}}

	public static void release() { // {{{
		questions = null;
	} // }}}

	public static int getQuestionCount() { // {{{
		if(bank == null) {
			return 0;
		}
		return bank.length;
	} // }}}

	public static Question getQuestion(int index) { // {{{
		return questions[index];
	} // }}}

	/**
	 * The question's line in the file, which GameData records.
	 */
	public static int getQuestionIndex(int index) { // {{{
		return bank[index];
	} // }}}

	private static String[] readLines() { // {{{
		return BitmapFont.splitToArray("\n",HelpScreen.readResource("/questions.txt"));
	} // }}}

}

// vim: foldmethod=marker foldlevel=0
