/*
 * Downloads call-record files (.utb) and customer data files (.dat) from an FTP server and uploads
 * a .dat customer export, reporting progress as text lines on a RecordManagePanel. All instances
 * share one static FTPClient. Each call to startDown or startUp connects, logs in, switches to
 * binary mode, transfers, and closes the connection in a finally block. In startDown the callFtp
 * and customerFtp flags choose which remote directory is read. Downloaded .dat files are handed to
 * DataBaseide for import, and the customer panel is then reloaded. downloadFile walks remote
 * directories recursively and rejects names that could leave the local target directory.
 */
package recordmanager.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JOptionPane;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import recordmanager.gui.RecordMainFrame;
import recordmanager.gui.callhistory.RecordManagePanel;
import recordmanager.sql.DataBaseide;

public class DownFTPFile {
	private RecordMainFrame recordMainFrame;
	private DataBaseide dataBaseide;
	/**
	 * Choose which branches startDown runs. Set them through setCallFtp and setCustomerFtp before
	 * the call; they are cleared after a connect or login failure and at the end of each branch.
	 */
	private boolean customerFtp = false;
	private boolean callFtp = false;
	private String hostname;// FTP服务器地址
	private String username;// FTP登陆用户名
	private String password;// FTP登陆密码
	/**
	 * File names are appended to this with no separator added, so it must end with one.
	 */
	private String localBaseDir;// 要下载到windows上的哪个目录下
	private String remoteBaseDir;// 下载服务器上的哪个目录
	private String customerBaseDir;// 联系人目录
	/**
	 * Static, so every instance shares one connection. Each transfer method connects and then
	 * closes it again.
	 */
	private static FTPClient ftpClient = new FTPClient();
	private RecordManagePanel recordManagePanel;
	int count = 1;

	/**
	 * Leaves host, credentials and directories unset, so the setters must fill them before
	 * startDown or startUp.
	 */
	public DownFTPFile(RecordManagePanel recordManagePanel) {
		this.recordManagePanel = recordManagePanel;
	}

	

	public DownFTPFile(String hostname, String username, String password,
			String localBaseDir, RecordManagePanel recordManagePanel) {
		this.recordManagePanel = recordManagePanel;
		this.localBaseDir = localBaseDir;
		remoteBaseDir = "/usr/local/boa/www/bf531/voice";
		customerBaseDir = "/usr/local/boa/www/bf531/cutomerdata";
		setHostname(hostname);
		setUsername(username);
		setPassword(password);
		setLocalBaseDir(localBaseDir);
		// Both flags are still false here, so this call only connects, logs in and closes.
		startDown(recordMainFrame);
	}

	/**
	 * A connect or login failure clears both flags so that neither download branch runs. The
	 * finally block closes the connection on every path.
	 */
	public void startDown(RecordMainFrame recordMainFrame) {
		this.recordMainFrame = recordMainFrame;
		try {
			recordManagePanel.append("正在连接到" + hostname + "\n");
			ftpClient.connect(hostname);
			recordManagePanel.append("正在登陆" + hostname + "\n");
			if (ftpClient.login(username, password)) {
				recordManagePanel.append(hostname + "登陆成功...\n");
			} else {
				recordManagePanel.append(hostname + "登陆失败...\n");
				callFtp = false;
				customerFtp = false;
			}
			// Binary mode keeps the transferred files byte-for-byte. GBK control encoding lets
			// Chinese file names be sent and listed.
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			ftpClient.setControlEncoding("GBK");
		} catch (Exception e1) {
			e1.printStackTrace();
			callFtp = false;
			customerFtp = false;
			recordManagePanel.append(hostname + "连接失败...\n");

		}
		try {
			FTPFile ftpFiles[] = null;

			if (callFtp) {
				// 先判断服务器目录是否存在
				boolean changedir = ftpClient.changeWorkingDirectory(remoteBaseDir);
				if (changedir) {
					ftpFiles = ftpClient.listFiles();
					int length = ftpFiles.length;
					for (int i = 0; i < length; i++) {

						try {

							// Only the file named after the current user's id is fetched; for id 7
							// that is 7.utb.
							if (ftpFiles[i].getName().equals(
									recordManagePanel.getUserInfo().getId()
											+ ".utb")) {
								downloadFile(ftpFiles[i], localBaseDir,
										remoteBaseDir);
							}
						} catch (Exception e) {

							// Clearing the flag does not stop the loop, so the remaining files are
							// still tried.
							callFtp = false;
							recordManagePanel.append("文件出错！" + "\n");
						}

					}
					callFtp = false;
					close();// 下载完后关闭连接
					recordManagePanel.append("ftp下载结束！" + "\n");
				} else {
					recordManagePanel.append("未找到通话记录目录！" + "\n");
				}
			}
			if (customerFtp) {
				boolean customerdir = ftpClient
						.changeWorkingDirectory(customerBaseDir);
				if (customerdir) {
					ftpFiles = ftpClient.listFiles();
					int length = ftpFiles.length;
					for (int i = 0; i < length; i++) {

						try {
							// Each plain-named file ending in dat is downloaded and then imported
							// from its local copy. A failure in either step skips only that file.
							if (ftpFiles[i].getName().endsWith("dat")
									&& isPlainName(ftpFiles[i].getName())) {
								downloadFile(ftpFiles[i], localBaseDir,
										customerBaseDir);
								dataBaseide = recordManagePanel
										.getDataBaseide();
								dataBaseide.importCustomerData(localBaseDir
										+ ftpFiles[i].getName());
							}
						} catch (Exception e) {
							customerFtp = false;
							recordManagePanel.append("文件出错！" + "\n");
						}
					}
					customerFtp = false;

					close();// 下载完后关闭连接
					recordManagePanel.append("ftp下载结束！" + "\n");
					JOptionPane.showMessageDialog(null, "导入完毕!");
					// After the loop the user is told the import has finished and the customer
					// panel is rebuilt through Init.
					recordMainFrame.getCustomerManagePanel().Init();

				} else {
					recordManagePanel.append("未找到正确目录,请确认是否上传过文件？" + "\n");
				}
			}

		} catch (Exception e) {

			System.out.println(e);
			recordManagePanel.append("ftp下载出错！" + "\n");
		} finally {
			close();// 未下载或出错时也关闭连接
		}

	}

	/**
	 * Recursive. A plain file is written to relativeLocalPath plus its name, and a directory is
	 * mirrored locally and walked by changing into it on the server. relativeRemotePath appears
	 * only in progress messages.
	 */
	private void downloadFile(FTPFile ftpFile, String relativeLocalPath,
			String relativeRemotePath) throws IOException {// 下载文件,包括目录；下载失败时抛出IOException
		int i = 0;
		// Names that are empty or null, '.' or '..', or that hold a slash or backslash are
		// skipped, so the local path stays inside relativeLocalPath.
		if (!isPlainName(ftpFile.getName())) {
			return;
		}
		if (ftpFile.isFile()) {
			if (ftpFile.getName().indexOf("?") == -1) {

				File file = new File(relativeLocalPath + ftpFile.getName());
				// An existing local file is kept unless its name ends in utb or dat; those are
				// always fetched again and overwritten.
				if (!file.isFile() || ftpFile.getName().endsWith("utb")
						|| ftpFile.getName().endsWith("dat")) {

					recordManagePanel.append("正在下载 " + relativeRemotePath
							+ "/" + ftpFile.getName() + "\n");

					OutputStream outputStream = null;
					try {
						outputStream = new FileOutputStream(relativeLocalPath
								+ ftpFile.getName());
						// retrieveFile signals failure by returning false, which is turned into an
						// IOException carrying the server's reply.
						if (!ftpClient.retrieveFile(ftpFile.getName(), outputStream)) {
							throw new IOException(ftpClient.getReplyString());
						}
						outputStream.flush();
						outputStream.close();
					} catch (Exception e) {
						System.err.println(e);
						throw e;
					} finally {
						try {
							if (outputStream != null) {
								outputStream.close();
							}
						} catch (IOException e) {
							System.out.println("ShowasaFile");
						}
					}

				}

			}
		} else {// 先创建目录,在写到里面
			String newlocalRelatePath = relativeLocalPath + ftpFile.getName();
			String newRemote = relativeRemotePath
					+ ftpFile.getName();
			File fl = new File(newlocalRelatePath);
			if (!fl.exists()) {
				fl.mkdirs();
			}
			try {
				newlocalRelatePath = newlocalRelatePath + '/';
				newRemote = newRemote + "/";
				String currentWorkDir = ftpFile.getName();
				// The change is relative to the current remote directory. Changing back to the
				// parent afterwards restores that directory for the caller's remaining entries.
				boolean changedir = ftpClient.changeWorkingDirectory(currentWorkDir);
				if (changedir) {
					FTPFile[] files = ftpClient.listFiles();
					for (i = 0; i < files.length; i++) {
						downloadFile(files[i], newlocalRelatePath, newRemote);
					}
				}
				if (changedir) {
					ftpClient.changeToParentDirectory();
				}

			} catch (Exception e) {
				// Errors inside a subdirectory are only printed, so the caller's loop goes on with
				// the next entry.
				System.out.println(e);
			}
		}

	}

	/**
	 * Example: "a.dat" passes, while "../a.dat", "x/y", ".." and null fail.
	 */
	private static boolean isPlainName(String name) {
		return name != null && name.length() > 0 && !name.equals(".")
				&& !name.equals("..") && name.indexOf('/') == -1
				&& name.indexOf('\\') == -1;
	}

	/**
	 * Uploads only a regular file whose name ends in .dat, into customerBaseDir; any other
	 * argument just connects and closes. A login failure is only logged, and the upload is still
	 * attempted.
	 */
	public void startUp(File files) {
		try {
			recordManagePanel.append("正在连接到" + hostname + "\n");
			ftpClient.connect(hostname);
			recordManagePanel.append("正在登陆" + hostname + "\n");
			if (ftpClient.login(username, password)) {
				recordManagePanel.append(hostname + "登陆成功...\n");
			} else {
				recordManagePanel.append(hostname + "登陆失败...\n");
			}
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			ftpClient.setControlEncoding("GBK");
		} catch (Exception e1) {
			e1.printStackTrace();
			recordManagePanel.append(hostname + "连接失败...\n");

		}

		try {
			if (files.isFile()) {
				if (files.getName().endsWith(".dat")) {
					uploadFile(files, localBaseDir, customerBaseDir);
					close();// 上传完后关闭连接
					recordManagePanel.append("ftp上传结束！" + "\n");
					JOptionPane.showMessageDialog(null, "导出完毕!");
				}
			}

		} catch (Exception e) {
			System.out.println(e);
			JOptionPane.showMessageDialog(null, "导出失败!");
		} finally {
			close();// 未上传或出错时也关闭连接
		}
	}

	/**
	 * If relativeLocalPath already holds a file with the same name that does not end in dat, the
	 * upload is skipped. The name must not contain '?'.
	 */
	private void uploadFile(File ftpFile, String relativeLocalPath,
			String relativeRemotePath) throws IOException {// 上传文件；上传失败时抛出IOException
		if (ftpFile.isFile() && ftpFile.getName().indexOf("?") == -1) {
			File file = new File(relativeLocalPath + ftpFile.getName());
			if (!file.isFile() || ftpFile.getName().endsWith("dat")) {
				recordManagePanel.append("正在上传" + ftpFile.getName() + "\n");
				InputStream inputStream = null;
				try {
					inputStream = new FileInputStream(ftpFile);
					// A missing remote directory is created and then entered again. If that change
					// or storeFile fails, the server reply becomes the IOException message.
					if (!ftpClient.changeWorkingDirectory(relativeRemotePath)) {
						ftpClient.makeDirectory(relativeRemotePath);
					}
					if (!ftpClient.changeWorkingDirectory(relativeRemotePath)
							|| !ftpClient.storeFile(ftpFile.getName(), inputStream)) {
						throw new IOException(ftpClient.getReplyString());
					}
					inputStream.close();
				} catch (Exception e) {
					System.err.println(e);
					throw e;
				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IOException e) {
						System.out.println("ShowasaFile");
					}
				}
			}
		}
	}

	/**
	 * Logout errors are ignored so that disconnect is still tried, and disconnect runs only while
	 * a connection is open.
	 */
	public void close() {
		try {
			ftpClient.logout();
		} catch (IOException ex) {
		}
		try {
			if (ftpClient.isConnected()) {
				ftpClient.disconnect();
			}
		} catch (IOException ex) {
		}
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	

	public String getLocalBaseDir() {
		return localBaseDir;
	}

	public void setLocalBaseDir(String localBaseDir) {
		this.localBaseDir = localBaseDir;
	}

	public String getRemoteBaseDir() {
		return remoteBaseDir;
	}

	public void setRemoteBaseDir(String remoteBaseDir) {
		this.remoteBaseDir = remoteBaseDir;
	}

	public String getCustomerBaseDir() {
		return customerBaseDir;
	}

	public void setCustomerBaseDir(String customerBaseDir) {
		this.customerBaseDir = customerBaseDir;
	}

	/**
	 * Must be set before startDown to run the customer-data branch.
	 */
	public void setCustomerFtp(boolean customerFtp) {
		this.customerFtp = customerFtp;
	}

	public boolean getCustomerFtp() {
		return customerFtp;
	}

	/**
	 * Must be set before startDown to run the call-record branch.
	 */
	public void setCallFtp(boolean callFtp) {
		this.callFtp = callFtp;
	}

	public boolean getCallFtp() {
		return callFtp;
	}
}
