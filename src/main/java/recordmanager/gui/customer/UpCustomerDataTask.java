/*
 * Runs one background job that hands a local file to DownFTPFile, using the FTP host and
 * credentials of the main frame's ServerInfo, then deletes the file. The constructor schedules the
 * job 100 ms later on this timer's own thread, so "task over" prints before the transfer starts.
 */
package recordmanager.gui.customer;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import recordmanager.domain.ServerInfo;
import recordmanager.ftp.DownFTPFile;
import recordmanager.gui.RecordMainFrame;
import recordmanager.gui.callhistory.RecordManagePanel;

public class UpCustomerDataTask extends Timer {

    private RecordMainFrame recordMainFrame;

    private RecordManagePanel recordManagePanel;

    private ServerInfo serverInfo;
    /**
     * Set in the constructor before schedule, so it is already assigned when the job runs.
     */
    File file;

    public UpCustomerDataTask(RecordMainFrame recordMainFrame, File file) {
        this.recordMainFrame = recordMainFrame;
        this.file = file;
        this.serverInfo = recordMainFrame.getServerInfo();
        this.recordManagePanel = recordMainFrame.getRecordManagePanel();
        System.out.println("task start");
        schedule(new RemindTask(), 100);
        System.out.println("task over");
    }

    class RemindTask extends TimerTask {

        public void run() {
            DownFTPFile downFTPClient = new DownFTPFile(recordManagePanel);
            downFTPClient.setHostname(serverInfo.getIpaddress());
            downFTPClient.setUsername(serverInfo.getFtpuser());
            downFTPClient.setPassword(serverInfo.getFtppassword());
            downFTPClient.setLocalBaseDir(CustomerInfo.CUSTOMERPATH);
            downFTPClient.setCustomerBaseDir("/usr/local/boa/www/bf531/customerdata");
            downFTPClient.startUp(file);
            // The local file is deleted whatever startUp did, as long as it is a regular file.
            if (file.isFile()) {
                file.delete();
            }
            // Cancels the enclosing timer, ending its thread after this single run.
            UpCustomerDataTask.this.cancel(); //只执行一次，结束定时器线程
        }
    }
}
