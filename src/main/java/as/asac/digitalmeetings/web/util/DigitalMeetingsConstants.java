/*
 * Holds the names of the navigation tabs for meetings, questions and answers.
 */
package as.asac.digitalmeetings.web.util;

public class DigitalMeetingsConstants {
	/** Navegacion Tabs Digital Meetings */
	public static final String TAB_DIGITALMEETINGS = "digitalmeetings";
	public static final String TAB_QUESTIONS = "questions";
	public static final String TAB_ANSWERS = "answers";
	
}
