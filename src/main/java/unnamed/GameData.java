/*
 * Keeps the player's progress in static state: the ids of questions answered correctly, the best
 * round and the current game's list of question ids. init must run first, since it creates the
 * Random and the Vector the other methods use. load reads the "progress" block through SaveStore
 * in the same order save writes it, and passes a non-empty saved list to QuestionBank.setBank so a
 * saved game goes on with the same questions. selectQuestions builds a new list that puts ids not
 * yet answered correctly first, and keeps it for the next save.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

/*****************************************************************
 * The player's progress over the question file
 *****************************************************************/
public class GameData {

	private static Random random;
	// ids of the questions answered correctly
	private static Vector correct;
	/**
	 * Highest round recorded; it changes only through setBestRound, load and reset, which puts it
	 * back to 0.
	 */
	private static int bestRound;
	// the current game's questions, saved so a saved game goes on with them
	private static int[] bank;

	/**
	 * bank starts null, so save writes a question count of 0 until selectQuestions or load sets
	 * it.
	 */
	public static void init() { // {{{
		random = new Random();
		correct = new Vector();
		bestRound = 0;
		bank = null;
	} // }}}

	// storage // {{{
	public static void load() { // {{{
		try {
			// With no saved block, the fields keep the values init gave them.
			if(!SaveStore.exists("progress")) {
				return;
			}
			// Fields are read in the order save writes them: bestRound, the count of correct ids
			// and the ids, then the count of bank ids and the ids.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(SaveStore.load("progress")));
			bestRound = in.readInt();
			int count = in.readInt();
			for(int index=0;index<count;index++) {
				// Appends to whatever correct already holds; it is not cleared first.
				correct.addElement(new Integer(in.readInt()));
			}
			count = in.readInt();
			// A count of 0 means no game was saved, matching save's null case, so QuestionBank's
			// list is left as it is.
			if(count > 0) {
				bank = new int[count];
				for(int index=0;index<count;index++) {
					bank[index] = in.readInt();
				}
				QuestionBank.setBank(bank);
			}
		}
		catch(Exception e) {
			// A read or store failure is only printed; fields read before the failure keep their
			// new values.
			e.printStackTrace();
		}
	} // }}}

	public static void save() { // {{{
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buffer);
			out.writeInt(bestRound);
			out.writeInt(correct.size());
			for(int index=0;index<correct.size();index++) {
				out.writeInt(((Integer)correct.elementAt(index)).intValue());
			}
			// A null bank is written as a count of 0, which load reads back as no saved game.
			if(bank == null) {
				out.writeInt(0);
			}
			else {
				out.writeInt(bank.length);
				for(int index=0;index<bank.length;index++) {
					out.writeInt(bank[index]);
				}
			}
			// SaveStore.save deletes the old store first, so this block replaces the previous one.
			SaveStore.save(buffer.toByteArray(),"progress");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	} // }}}

	/**
	 * Clears only the in-memory records and leaves bank as it is; nothing is stored until save is
	 * called.
	 */
	public static void reset() { // {{{
		correct.removeAllElements();
		bestRound = 0;
	} // }}}
	// }}}

	// questions // {{{
	/**
	 * n question ids in random order, those not yet answered correctly first.
	 */
	public static int[] selectQuestions(int n) { // {{{
		// Unanswered ids fill ids from the front and answered ids from the back, so for 67
		// questions with ids 0 to 59 correct, fresh ends at 7 with ids 60 to 66 in slots 0 to 6.
		// Each part is shuffled on its own, so unanswered ids stay first, and n above total is cut
		// to total.
		int total = QuestionBank.totalCount;
		int[] ids = new int[total];
		int fresh = 0;
		int answered = total;
		for(int id=0;id<total;id++) {
			if(correct.contains(new Integer(id))) {
				ids[--answered] = id;
			}
			else {
				ids[fresh++] = id;
			}
		}
		shuffle(ids,0,fresh);
		shuffle(ids,fresh,total);
		bank = new int[Math.min(n,total)];
		System.arraycopy(ids,0,bank,0,bank.length);
		return bank;
	} // }}}

	/**
	 * Fisher–Yates shuffle over the range [from, to): each slot swaps with a random slot between
	 * from and itself. A range of zero or one element leaves the array unchanged.
	 */
	private static void shuffle(int[] ids, int from, int to) { // {{{
		for(int index=to-1;index>from;index--) {
			int other = from+randomInt(index-from+1);
			int id = ids[index];
			ids[index] = ids[other];
			ids[other] = id;
		}
	} // }}}

	public static void markCorrect(int id) { // {{{
		Integer key = new Integer(id);
		// Integer.equals compares values, so each id is recorded at most once.
		if(!correct.contains(key)) {
			correct.addElement(key);
		}
	} // }}}

	public static int randomInt(int n) { // {{{
		// n must be positive; Random.nextInt throws IllegalArgumentException otherwise.
		return random.nextInt(n);
	} // }}}
	// }}}

	// figures // {{{
	public static int getCorrectCount() { // {{{
		return correct.size();
	} // }}}

	public static int getCorrectAnswers() { // {{{
		return getCorrectCount();
	} // }}}

	public static int getTotalCount() { // {{{
		return QuestionBank.totalCount;
	} // }}}

	public static int getQuestionCount() { // {{{
		return getTotalCount();
	} // }}}

	public static int getBestRound() { // {{{
		return bestRound;
	} // }}}

	public static void setBestRound(int round) { // {{{
		bestRound = round;
	} // }}}

	public static int getHighestRoundCleared() { // {{{
		return getBestRound();
	} // }}}
	// }}}

}

// vim: foldmethod=marker foldlevel=0
