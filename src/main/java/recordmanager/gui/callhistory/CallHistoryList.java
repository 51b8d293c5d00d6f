/*
 * Plain data holder with public fields, a count and no behavior; only time is explicitly
 * initialized, to null.
 */
package recordmanager.gui.callhistory;

public class CallHistoryList {
	
	public String MessageTime;
	
	public String DTMFIDB;
	
	public String DTMFID;
	
	public String customerDatab;
		
	public String customerDataa;
	
	public int count;
	
	public String DataBegin;
	
	public String time = null;

}
