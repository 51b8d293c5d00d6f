/*
 * String constants with the absolute paths of the GUI's icon images under /picture. They hold
 * paths only; no image is loaded here, and callers must resolve each path themselves.
 */
package recordmanager;

public class ImageLoader {

	public final static String EditIcon = "/picture/edit.gif";
	public final static String DeleteIcon = "/picture/delete.gif";
	public final static String HelpIcon = "/picture/help.gif";
	public final static String AddCustomerIcon = "/picture/addCustomer.gif";
	public final static String CustomerManageIcon = "/picture/customerManage.gif";
	public final static String CustomerTypeIcon = "/picture/customerType.gif";
	public final static String CutIcon = "/picture/cut.gif";
	public final static String ConnectIcon = "/picture/connect.gif";
	public final static String CallHistoryIcon = "/picture/callHistory.gif";
	public final static String BackupIcon = "/picture/backup.gif";
	/**
	 * TitleIcon and LoginIcon are separate constants that point at the same login.png, so changing
	 * one leaves the other as it is.
	 */
	public final static String TitleIcon = "/picture/login.png";
	public final static String FtpIcon = "/picture/ftp.gif";
	public final static String RunningIcon = "/picture/running.gif";
	public final static String ExitIcon = "/picture/exit.gif";
	public final static String DownIcon = "/picture/putin.gif";
	public final static String UpIcon = "/picture/putout.gif";
	public final static String AboutIcon = "/picture/about.gif";
	public final static String LoginIcon = "/picture/login.png";
	public final static String DownLoadIcon = "/picture/download.gif";
	public final static String UpLoadIcon = "/picture/upload.gif";
}
