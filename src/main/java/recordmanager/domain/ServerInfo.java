/*
 * Mutable holder for one server's id, IP address, FTP user name and FTP password, exposed through
 * plain getters and setters; ConnectDialog writes the IP address the user entered into it before
 * calling login.
 */
package recordmanager.domain;

/**
 * 描述：录音盒服务器信息(IP地址及FTP帐号)
 */
public class ServerInfo {
	private int id;
	private String ipaddress;
	private String ftpuser;
	private String ftppassword;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}

	public String getFtpuser() {
		return ftpuser;
	}

	public void setFtpuser(String ftpuser) {
		this.ftpuser = ftpuser;
	}

	public String getFtppassword() {
		return ftppassword;
	}

	public void setFtppassword(String ftppassword) {
		this.ftppassword = ftppassword;
	}

}
