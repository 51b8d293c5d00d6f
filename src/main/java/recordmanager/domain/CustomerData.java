/*
 * A serializable holder of public fields for one customer contact. Its only behaviour is toString,
 * which lets a list or tree show the customer's name.
 */
package recordmanager.domain;

import java.io.Serializable;

public class CustomerData implements Serializable {
	public int id;
	public String name;
	public String namecardnumber;
	public String email;
	public String qqnumber;
	public int sex;//男 or 女
	public String mobilenumber;
	public String homenumber;
	public String officenumber;
	public String address;
	public String zipcode;
	public String faxnumber;
	public String website;
	public String cardnumber;
	public String backup;// 描述
	public String company;
	public int mark;
	public String namepy;// 名字所有拼音首字母缩写
	public int treetype;
	public String a1;
	public String a2;
	public String a3;
	public String a4;
	public String a5;
	public String a6;
	public String a7;
	public String a8;
	public String a9;
	public String a10;
	
	/**
	 * Returns name unchanged, so a customer with a null name converts to null.
	 */
	@Override
	public String toString(){
		return name;
		
	}
}
