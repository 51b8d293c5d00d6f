/*
 * Holds the relative directory under which customer data is stored.
 */
package recordmanager.gui.customer;

public class CustomerInfo 
{
	public final static String CUSTOMERPATH = "./customerdata/";
}
