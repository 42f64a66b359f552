/*
 * Holds one multiple-choice question with a number, its text and three options, and prints them as
 * a numbered block ending in a blank line.
 */
package unnamed;

public class Question {

	public int number;
	public String text;
	public String optionA;
	public String optionB;
	public String optionC;

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Question ").append(number).append("\n");
		sb.append(text).append("\n");
		sb.append("1. ").append(optionA).append("\n");
		sb.append("2. ").append(optionB).append("\n");
		sb.append("3. ").append(optionC).append("\n\n");
		return sb.toString();
	}

}
