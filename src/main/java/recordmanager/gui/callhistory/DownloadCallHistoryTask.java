/*
 * Runs a single background FTP download of call history files. The constructor takes the server
 * settings and the panel from the main frame and schedules one task on this timer's thread. That
 * task configures the FTP client with these settings and the local call history directory,
 * downloads, re-enables the panel's download button, then cancels the timer.
 */
package recordmanager.gui.callhistory;

import java.util.Timer;
import java.util.TimerTask;

import recordmanager.domain.ServerInfo;
import recordmanager.ftp.DownFTPFile;
import recordmanager.gui.RecordMainFrame;

public class DownloadCallHistoryTask extends Timer {
	
	private RecordMainFrame recordMainFrame;
	private RecordManagePanel recordManagePanel;
	private ServerInfo serverInfo;

	public DownloadCallHistoryTask(RecordMainFrame recordMainFrame){
		super();
		this.recordMainFrame = recordMainFrame;
		this.serverInfo = recordMainFrame.getServerInfo();
		this.recordManagePanel = this.recordMainFrame.getRecordManagePanel();
		System.out.println("task start");
		// The delay is 100 milliseconds and scheduling does not block, so "task over" prints
		// before the download even starts.
		this.schedule(new RemindTask(),100);
		System.out.println("task over");
	}
	
	class RemindTask extends TimerTask {    
		@Override
		public void run() {  		
			DownFTPFile downFTPClient = new DownFTPFile(recordManagePanel);  
			downFTPClient.setHostname(serverInfo.getIpaddress());
			downFTPClient.setUsername(serverInfo.getFtpuser());
			downFTPClient.setPassword(serverInfo.getFtppassword());
			downFTPClient.setLocalBaseDir(CallHistory.PATH);
			downFTPClient.setRemoteBaseDir("/usr/local/boa/www/bf531/voice/utb");
			downFTPClient.setCallFtp(true);
			downFTPClient.startDown(recordMainFrame);
			recordManagePanel.setDownLoadButtonEnabled(true);
			DownloadCallHistoryTask.this.cancel(); //只执行一次，结束定时器线程
		}
	}

}
