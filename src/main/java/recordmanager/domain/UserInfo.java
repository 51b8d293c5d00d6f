/*
 * A bean for one login account: id, login name, password and three int login settings, each
 * reached through a plain getter and setter. DownFTPFile uses getId to build the name of the
 * user's call-record file.
 */
package recordmanager.domain;

public class UserInfo {
	private int id;
	private String password;
	private int lastlogin;
	private int savepassword;
	private int autologin;
	private String loginname;

	public UserInfo() {
	}

	/**
	 * Sets only id; every other field keeps its default of null or 0.
	 */
	public UserInfo(int id) {
		this.id = id;

	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getLoginname() {
		return loginname;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getLastlogin() {
		return lastlogin;
	}

	public void setLastlogin(int lastlogin) {
		this.lastlogin = lastlogin;
	}

	public int getSavepassword() {
		return savepassword;
	}

	public void setSavepassword(int savepassword) {
		this.savepassword = savepassword;
	}

	public int getAutologin() {
		return autologin;
	}

	public void setAutologin(int autologin) {
		this.autologin = autologin;
	}

}
