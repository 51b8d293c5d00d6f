/*
 * Runs a one-off FTP download of customer data on a background timer thread. The constructor
 * copies the server address and FTP credentials holder from the main frame, then schedules
 * RemindTask to run after 100 ms. The task configures DownFTPFile to fetch the remote customer
 * directory into CustomerInfo.CUSTOMERPATH, starts it, and then cancels the timer.
 */
package recordmanager.gui.customer;

import java.util.Timer;
import java.util.TimerTask;

import recordmanager.domain.ServerInfo;
import recordmanager.ftp.DownFTPFile;
import recordmanager.gui.RecordMainFrame;
import recordmanager.gui.callhistory.RecordManagePanel;

/**
 * 从客户录音盒获取信息
 */
public class DownloadCustomerDataTask extends Timer {

    private RecordMainFrame recordMainFrame;
    private RecordManagePanel recordManagePanel;
    private ServerInfo serverInfo;

    public DownloadCustomerDataTask(RecordMainFrame recordMainFrame) {
        this.recordMainFrame = recordMainFrame;
        serverInfo = recordMainFrame.getServerInfo();
        recordManagePanel = recordMainFrame.getRecordManagePanel();
        System.out.println("task start");
        // schedule returns at once, so "task over" prints before the download has begun.
        schedule(new RemindTask(), 100);
        System.out.println("task over");
    }

    class RemindTask extends TimerTask {

        @Override
        public void run() {
            DownFTPFile downFTPClient = new DownFTPFile(recordManagePanel);
            downFTPClient.setHostname(serverInfo.getIpaddress());
            downFTPClient.setUsername(serverInfo.getFtpuser());
            downFTPClient.setPassword(serverInfo.getFtppassword());
            downFTPClient.setLocalBaseDir(CustomerInfo.CUSTOMERPATH);
            downFTPClient.setCustomerBaseDir("/usr/local/boa/www/bf531/customerdata");
            downFTPClient.setCustomerFtp(true);
            downFTPClient.startDown(recordMainFrame);
            // The implicit Timer() constructor creates a non-daemon thread, which would stay alive
            // idle without this cancel.
            DownloadCustomerDataTask.this.cancel(); //只执行一次，结束定时器线程
        }
    }
}
