/*
 * A plain holder of public fields for one call record, with no behaviour of its own.
 */
package recordmanager.domain;

public class ConversationData {
	public int id;
	public int customerid;
	public String namea;
	public String nameb;
	public String number;
	public String numberB;
	public int contype;
	public String contypetostring;
	public int whichmark;
	public String calldate;
	public String calltime;
	public String date;
	public String time;
	public int count;
	public int TimeCounter;
	public int ConTimeCounter;
	public int BoxId;
	public int BoxIdB;
	
}
