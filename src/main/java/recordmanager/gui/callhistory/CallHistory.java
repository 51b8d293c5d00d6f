/*
 * Holds the relative local directory where downloaded call history files are stored.
 */
package recordmanager.gui.callhistory;

public class CallHistory {
	
	public static final String PATH = "./CallHistory/";
	
}
