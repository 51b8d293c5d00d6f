/*
 * Stores and searches customer records, a tree of customer categories, call records, one server
 * settings row and saved login rows in an embedded Derby database over JDBC. One Connection and
 * one scrollable, read-only Statement are opened by createConnect and shared by every method, so
 * createConnect must run before any other call. Running a new query on that shared Statement
 * closes the ResultSet it returned before, so no method keeps a result past its next call. The
 * Init methods drop and recreate tables. Other methods build SQL by concatenation, passing text
 * values through escape, and turn rows into domain objects or into Vectors of display cells, one
 * page at a time. Most failures are printed or logged and reported as null or -1 instead of
 * thrown.
 */
package recordmanager.sql;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import recordmanager.domain.ConversationData;
import recordmanager.domain.CustomerData;
import recordmanager.domain.ServerInfo;
import recordmanager.domain.TypeDefine;
import recordmanager.domain.UserInfo;

import elvenor.util.StringFormat;

/**
 * Instance state is the connection, the shared Statement and the connected flag. Every method
 * except createConnect, close and main depends on stmt being non-null, so createConnect has to
 * succeed first.
 */
public class DataBaseide {
    // default database protocol and driver information

    private String database = "data"; // 数据库名称
    /**
     * With the protocol and database name this forms the URL "jdbc:derby:data;create=true", so
     * Derby opens the database directory "data" relative to the working directory and creates it
     * on first use.
     */
    private String driver = "org.apache.derby.jdbc.EmbeddedDriver"; // 数据库驱动
    private String protocol = "jdbc:derby:"; // 数据库连接协议

    /**
     * Passed as the type argument of the category methods to pick the table: 1 works on
     * customertype, 2 on productsort.
     */
    public final static int CUSTOMER_TYPE = 1;
    public final static int PRODUCT_TYPE = 2;

    /**
     * When true, addProductSort, updateCustomerData, addCustomerData, delCustomerData and
     * getConversationList return 0 before running their SQL.
     */
    public static boolean debug = false; // 调试

    /**
     * Set only after the connection and Statement are created, and cleared by close, so a second
     * createConnect while connected does nothing.
     */
    private boolean connected = false; // 已连接
    private Connection con;
    /**
     * Created TYPE_SCROLL_INSENSITIVE because the paging and counting code calls last(),
     * beforeFirst() and absolute() on its results, which a forward-only result set would reject.
     */
    private Statement stmt = null;
    private PreparedStatement customerstmt = null;

    /**
     * 转义字符串中的单引号，防止其结束SQL字符串常量；未填的项(null)为空串
     */
    private static String escape(Object value) {
        // Doubles each single quote so the value stays inside one SQL string literal, e.g. O'Neil
        // becomes O''Neil; non-string values go through String.valueOf, and null becomes the empty
        // string.
        return value == null ? "" : String.valueOf(value).replace("'", "''");
    }

    /**
     * 加载驱动
     */
    private void loadDriver() {
        // Class.forName loads and registers the embedded driver with DriverManager; on failure the
        // error is only printed, and the getConnection call in createConnect then fails instead.
        try {
            Class.forName(driver).newInstance();
            System.out.println("Loaded the appropriate driver");
        } catch (ClassNotFoundException cnfe) {
            System.err.println("\nUnable to load the JDBC driver " + driver);
            System.err.println("Please check your CLASSPATH.");
            cnfe.printStackTrace(System.err);
        } catch (InstantiationException ie) {
            System.err.println(
                    "\nUnable to instantiate the JDBC driver " + driver);
            ie.printStackTrace(System.err);
        } catch (IllegalAccessException iae) {
            System.err.println("\nNot allowed to access the JDBC driver "
                    + driver);
            iae.printStackTrace(System.err);
        }
    }

    /**
     * 打开数据库的连接， 如果已经连接你将不能再次执行这个命令
     */
    public void createConnect() {
        // Any failure while connecting prints the stack trace and ends the JVM with exit status 0,
        // so a caller never sees this method return unconnected. The read-only concurrency only
        // affects result sets; stmt is still used for executeUpdate.
        if (!connected) {
            loadDriver();
            try {
                Properties props = new Properties();
                props.put("user", "user1");
                props.put("password", "user1");
                con = DriverManager.getConnection(protocol + database + ";create=true",
                        props);
                stmt = con.createStatement(
                        java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
                        java.sql.ResultSet.CONCUR_READ_ONLY);
            } // Then we catch any errors
            catch (Exception e) {
                e.printStackTrace();
                // no need to carry on, so...
                System.exit(0);
            }
            connected = true;
        }
    }

    /**
     * 初始化数据库
     */
    public void InitAllDatabase() {
        // Rebuilds every table this class creates, in this order; each Init step drops its table
        // first, so existing rows are lost.
        InitCustomer();
        InitServerInfo();
        InitUserInfo();
    }

    /**
     * 初始化客户
     */
    public void InitCustomer() {
        // Types are created before customer data; customerdata.treetype holds a customertype.type
        // value, but no foreign key links them.
        InitCustomerType();
        InitCustomerData();
    }

    /**
     * The drop fails on a fresh database because the table does not exist yet; that error is
     * logged and ignored so the create below still runs. The single row with id 1 inserted here is
     * the row getServerInfo reads and updateServerInfo targets.
     */
    public void InitServerInfo() {
        try {
            //删除数据库表
            stmt.executeUpdate("drop table serverinfo");
        } catch (SQLException ex) {
            Logger.getLogger(DataBaseide.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            //创建数据库表
            String sql = "create table serverinfo (";
            sql += "id int primary key not null,ipaddress varchar(20) not null default '',";
            sql += "ftpuser varchar(10) not null default '',ftppassword varchar(10) not null default ''";
            sql += ")";
            stmt.executeUpdate(sql);
            sql = "insert into serverinfo(id,ipaddress,ftpuser,ftppassword) values(1,'192.168.2.22','user','123')";
            stmt.executeUpdate(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recreates the saved-login table and seeds it with rows whose other columns take their
     * defaults; updateUserInfo only updates rows, so a UserInfo id outside the seeded range
     * matches nothing.
     */
    public void InitUserInfo() {
        try {
            //删除数据库表
            stmt.executeUpdate("drop table userinfo");
        } catch (SQLException ex) {
            Logger.getLogger(DataBaseide.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            //创建数据库表
            String sql = "create table userinfo (";
            sql += "id int primary key not null,loginname varchar(40) not null default '',password varchar(20) not null default '',";
            sql += "lastlogin int not null default 0,";
            sql += "savepassword int not null default 0,autologin int not null default 0";
            sql += ")";
            stmt.executeUpdate(sql);
            // Inserts 16 rows with ids 0 through 15.
            for (int i = 0; i < 16; i++) {
                sql = "insert into userinfo(id) values(" + i + ")";
                stmt.executeUpdate(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs as two separate statements: first every row's lastlogin is reset to 0, then the row
     * with the given id is set to 1, so at most one row is marked for getLastLoginUserInfo. If the
     * second statement fails, no row stays marked.
     */
    public void updateUserInfo(UserInfo userInfo) {
        String sql = "update userinfo set lastlogin=0";
        try {
            stmt.executeUpdate(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sql = "";
        sql += "update userinfo set ";
        sql += "password='" + escape(userInfo.getPassword())
                + "',loginname='" + escape(userInfo.getLoginname()) + "',lastlogin=1,";
        // autologin and savepassword are added as bare numbers because those columns are int.
        sql += "autologin=" + userInfo.getAutologin()
                + ",savepassword=" + userInfo.getSavepassword();
        sql += "where id=" + userInfo.getId();
        try {
            stmt.executeUpdate(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the one row marked lastlogin=1 by updateUserInfo; returns null when no row is marked
     * or the query fails.
     */
    public UserInfo getLastLoginUserInfo() {
        String sql = "select * from userinfo where lastlogin=1";
        UserInfo userInfo = new UserInfo();
        try {
            ResultSet rs = stmt.executeQuery(sql);
            if (rs.next()) {
                userInfo.setId(rs.getInt("id"));
                userInfo.setLoginname(rs.getString("loginname"));
                userInfo.setPassword(rs.getString("password"));
                userInfo.setLastlogin(rs.getInt("lastlogin"));
                userInfo.setAutologin(rs.getInt("autologin"));
                userInfo.setSavepassword(rs.getInt("savepassword"));
                return userInfo;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rewrites the address and FTP fields of the row whose id matches serverInfo; after
     * InitServerInfo only id 1 exists.
     */
    public void updateServerInfo(ServerInfo serverInfo) {
        String sql = "update serverinfo set ";
        sql += "ipaddress='" + escape(serverInfo.getIpaddress()) + "',";
        sql += "ftpuser='" + escape(serverInfo.getFtpuser())
                + "',ftppassword='" + escape(serverInfo.getFtppassword());
        sql += "' where id=" + serverInfo.getId();
        try {
            stmt.executeUpdate(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the fixed row id 1, or null when that row is absent or the query fails.
     */
    public ServerInfo getServerInfo() {
        String sql = "select * from serverinfo where id=1";
        ServerInfo serverInfo = new ServerInfo();
        try {
            ResultSet rs = stmt.executeQuery(sql);
            if (rs.next()) {
                serverInfo.setId(rs.getInt("id"));
                serverInfo.setIpaddress(rs.getString("ipaddress"));
                serverInfo.setFtpuser(rs.getString("ftpuser"));
                serverInfo.setFtppassword(rs.getString("ftppassword"));
                return serverInfo;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the category tree: type is a generated key, prevID points to the parent's type and is
     * null for a root, and "on delete cascade" means deleting a node also deletes its whole
     * subtree. The unique index on (prevID, define) rejects two children of one parent with the
     * same name, which makes addProductSort return -1.
     */
    public void InitCustomerType() {
        try {
            //删除数据库表
            stmt.executeUpdate("drop table customertype");
        } catch (SQLException ex) {
            Logger.getLogger(DataBaseide.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            //创建数据库表
            stmt.executeUpdate(
                    "create table customertype (type int GENERATED BY DEFAULT AS IDENTITY primary key not null,level int not null,prevID int,define varchar(50))");
            stmt.executeUpdate(
                    "alter table customertype add foreign key (prevID) references customertype(type) on delete cascade");
            stmt.executeUpdate(
                    "CREATE unique INDEX index ON customertype(prevID,define)");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each column defaults to an empty string or a number, so an insert that omits faxnumber or
     * website still succeeds. mark starts at 1, which is what getCustomerList filters on.
     */
    public void InitCustomerData() {
        try {
            //删除数据库表
            stmt.executeUpdate("drop table customerdata");
        } catch (SQLException ex) {
            Logger.getLogger(DataBaseide.class.getName()).log(Level.SEVERE, null, ex);
        }
        try {
            //创建数据库表
            String sql =
                    "create table customerdata (id INT not null GENERATED BY DEFAULT AS IDENTITY primary key,name VARCHAR(100) not null default '', namecardnumber VARCHAR(30) not null default '', ";
            sql +=
                    "email VARCHAR(50) not null default '',qqnumber VARCHAR(50) not null default '', sex CHAR(1) not null default '', mobilenumber VARCHAR(50) not null default '', homenumber VARCHAR(50) not null default '', ";
            sql +=
                    "address VARCHAR(100) not null default '', zipcode VARCHAR(20) not null default '', ";
            sql +=
                    "officenumber VARCHAR(50) not null default '', faxnumber VARCHAR(50) not null default '', website VARCHAR(100) not null default '', cardnumber VARCHAR(50) not null default '', ";
            sql +=
                    "backup VARCHAR(2000) not null default '', company VARCHAR(50) not null default '', mark INT not null default 1, ";
            sql +=
                    "namepy VARCHAR(100) not null default '', treetype INTEGER NOT NULL default 0";
            sql += ")";
            stmt.executeUpdate(sql);
            // Rejects a second customer with the same name and namecardnumber; addCustomerData
            // then returns -1 and importCustomerData moves on to the next record.
            stmt.executeUpdate(
                    "CREATE unique INDEX customername ON customerdata(name,namecardnumber)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到产品种类（产品分类）
     *
     * @param prevID int
     * @param type int
     * @return TypeDefine[]
     */
    public TypeDefine[] getProductSorts(int prevID, int type) {
        String sql1 = "";
        try {
            if (type == CUSTOMER_TYPE) {
                if (prevID == 0) {
                    sql1 =
                            "select * from customertype where prevID is null order by define";
                } else {
                    sql1 = "select * from customertype where prevID=" + prevID
                            + " order by define";
                }

            }
            ResultSet rs = stmt.executeQuery(sql1);
            // Counts the rows by moving to the last one and reading its number, e.g. 3 children
            // put the cursor on row 3, giving an array of length 3. beforeFirst() then rewinds for
            // the copy loop. No rows gives null, not an empty array.
            rs.last();
            int totalcount = rs.getRow();
            if (totalcount == 0) {
                return null;
            }
            TypeDefine[] productSort = new TypeDefine[totalcount];
            rs.beforeFirst();
            for (int i = 0; i < totalcount; i++) {
                if (rs.next()) {
                    productSort[i] = new TypeDefine();
                    productSort[i].setId(rs.getInt("type"));
                    productSort[i].setLevel(rs.getInt("level"));
                    // getInt returns 0 for a SQL NULL, so root categories come back with prevID 0,
                    // matching the "0 means no parent" rule the other category methods use.
                    productSort[i].setPrevID(rs.getInt("prevID"));
                    productSort[i].setName(rs.getString("define"));

                }
            }
            return productSort;
        } catch (SQLException ex) {
            System.out.println(ex);
        }
        return null;
    }

    /**
     * Looks up a category by level, name and parent and writes its key into productSort through
     * setId; when nothing matches, the object's id is left as it was. The key is read from the
     * column named "type" for both tables.
     */
    public void getProductSort(TypeDefine productSort, int type) {
        String sql1 = "";
        if (type == CUSTOMER_TYPE) {
            sql1 = "select * from customertype where level="
                    + productSort.getLevel() + " and define='"
                    + escape(productSort.getName()) + "'"
                    ;
        } else if (type == PRODUCT_TYPE) {
            sql1 = "select * from productsort where level="
                    + productSort.getLevel() + " and define='"
                    + escape(productSort.getName()) + "'"
                    ;
        }
        // A parent of 0 must be tested with "is null", because "prevID=0" would not match the NULL
        // stored for roots.
        if (productSort.getPrevID() == 0) {
            sql1 += " and prevID is null";
        } else {
            sql1 += " and prevID=" + productSort.getPrevID();
        }
        try {
            ResultSet rs = stmt.executeQuery(sql1);
            if (rs.next()) {
                productSort.setId(rs.getInt("type"));
            }
        } catch (SQLException ex) {
            Logger.getLogger(DataBaseide.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returns the executeUpdate count: 1 for a new row, -1 when the insert fails, e.g. a duplicate
     * name under one parent in customertype. For productsort the insert selects from dual only
     * where no matching row exists, so an existing entry gives 0 instead of an error. With any
     * other type the SQL stays empty and -1 results. The SQL is printed before it runs.
     */
    public int addProductSort(TypeDefine productSort, int type) {
        String sql1 = "";
        if (type == CUSTOMER_TYPE) {
            if (productSort.getPrevID() == 0) {
                sql1 =
                        "insert into customertype(level,define) values("
                        + productSort.getLevel() + ",'"
                        + escape(productSort.getName()) + "')";
            } else {
                sql1 =
                        "insert into customertype(level,prevID,define) values("
                        + productSort.getLevel() + ","
                        + productSort.getPrevID() + ",'"
                        + escape(productSort.getName()) + "')";
            }
        } else if (type == PRODUCT_TYPE) {
            // Root entries are checked on level and name only, while child entries also match on
            // prevID, so the same name may appear under different parents.
            if (productSort.getPrevID() == 0) {
                sql1 =
                        "insert into productsort(level,define) select '"
                        + productSort.getLevel() + "','"
                        + escape(productSort.getName())
                        + "' from dual where not exists (select * from productsort where level="
                        + productSort.getLevel() + " and define='"
                        + escape(productSort.getName()) + "')";
            } else {
                sql1 =
                        "insert into productsort(level,prevID,define) select '"
                        + productSort.getLevel()
                        + "','" + productSort.getPrevID() + "','"
                        + escape(productSort.getName())
                        + "' from dual where not exists (select * from productsort where level="
                        + productSort.getLevel() + " and define='"
                        + escape(productSort.getName()) + "' and prevID="
                        + productSort.getPrevID() + ")";
            }
        }
        if (debug) {
            return 0;
        }
        try {
            System.out.println(sql1);
            return stmt.executeUpdate(sql1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns the number of rows deleted, 0 when the id is absent, or -1 on error. For
     * customertype the cascading foreign key also removes every descendant of the node.
     */
    public int delProductSort(int id, int type) {
        String sql1 = "";
        if (type == CUSTOMER_TYPE) {
            sql1 =
                    "delete from customertype where type=" + id;
        } else if (type == PRODUCT_TYPE) {
            sql1 = "delete from productsort where type=" + id;
        }

        try {
            return stmt.executeUpdate(sql1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Only renames the category; its level and parent stay the same. Returns rows updated, 0 for
     * an unknown id, or -1 on error.
     */
    public int updProductSort(TypeDefine productSort, int type) {
        String sql1 = "";
        if (type == CUSTOMER_TYPE) {
            sql1 =
                    "update customertype set define='" + escape(productSort.getName()) +
                    "' where type=" + productSort.getId();
        } else if (type == PRODUCT_TYPE) {
            sql1 =
                    "update productsort set define='" + escape(productSort.getName()) +
                    "' where type=" + productSort.getId();
        }
        try {
            return stmt.executeUpdate(sql1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Turns one row of getCustomerList's nine-column query into a table row of eight cells: the
     * row number, the name, one phone cell, company, address and backup as text, then edit and
     * delete icons whose descriptions carry the id. Columns 2 to 4 (mobile, office, home) share
     * the single phone cell.
     */
    private Vector getCustomerListNextRow(ResultSet rs, ResultSetMetaData rsmd,
            int row) throws SQLException,
            UnsupportedEncodingException {
        Vector currentRow = new Vector();
        boolean bool = true;
        currentRow.addElement(row);
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            // The first non-empty number among mobile, office and home goes into the phone cell,
            // and bool records that the cell has been filled. Example: mobile "", office "123",
            // home "456" gives "123".
            if (i > 1 && i < 5) {
                String phone = rs.getString(i);
                if (phone != null && !phone.equals("") && bool) {
                    bool = false;
                    currentRow.addElement(phone);
                }
                // When all three numbers are empty or null, the home value is added anyway, so
                // each row keeps exactly one phone cell and the later columns line up.
                if (i == 4 && bool) {
                    bool = false;
                    currentRow.addElement(phone);
                }
            } else if (i == 8) {
                String data = rs.getString(i);
                // Columns 8 and 9 both hold the id; it becomes the icon description so a click
                // handler can read which record the icon belongs to.
                ImageIcon icon = new ImageIcon(getClass().getResource(
                        "/picture/edit.gif"), data);
                currentRow.addElement(icon);
            } else if (i == 9) {
                String data = rs.getString(i);
                ImageIcon icon = new ImageIcon(getClass().getResource(
                        "/picture/delete.gif"), data);
                currentRow.addElement(icon);
            } else {
                String data = rs.getString(i);
                currentRow.addElement(data);
            }
        }
        return currentRow;
    }

    /**
     * 获得客户的列表
     *
     * @param rows Vector
     * @param treetype Vector
     * @param keyword String
     * @param perpagecount int
     * @param page int
     * @return int
     */
    public int getCustomerList(Vector rows, Vector treetype, String keyword, int perpagecount,
            int page) {
        String sql1 =
                "select name,mobilenumber,officenumber,homenumber,company,address,backup,id,id from customerdata where mark=1";
        // 1-based position of the page's first record, e.g. page 3 with 20 per page gives 20*2+1 =
        // 41; it is also the row number shown in the first cell.
        int count = perpagecount * (page - 1) + 1;
        int totalcount = 0;
        // The keyword is matched anywhere in name, the phone columns, company and address, and in
        // uppercased form against namepy.
        if (!keyword.equals("")) {
            sql1 +=
                    " and (name like '%" + escape(keyword) +
                    "%'" +
                    " or namepy like '%" + escape(keyword.toUpperCase()) +
                    "%'" +
                    " or mobilenumber like '%" +
                    escape(keyword) + "%'" + " or homenumber like '%" + escape(keyword) +
                    "%'" +
                    " or officenumber like '%" + escape(keyword) +
                    "%'"
                    + " or company like  '%" + escape(keyword) +
                    "%'"
                    + " or address like '%" + escape(keyword) +
                    "%')";
        }
        // The treetype values are joined as "treetype=a or treetype=b ..." in parentheses; each
        // element is written with its toString, so it must print as a number.
        if (treetype.size() > 0) {
            sql1 += " and(";
            for (int i = 0; i < treetype.size(); i++) {
                if (i == 0) {
                    sql1 += " treetype=" + treetype.elementAt(i);
                } else {
                    sql1 += " or treetype=" + treetype.elementAt(i);
                }
            }
            sql1 += ")";
        }

        try {
            ResultSet rs = stmt.executeQuery(sql1);
            ResultSetMetaData rsmd = rs.getMetaData();
            rs.last();
            totalcount = rs.getRow();
            if (totalcount == 0) {
                return totalcount;
            }
            // The do-while reads the row absolute() landed on, then continues until the result set
            // ends or the decremented perpagecount reaches 0, e.g. 20 rows for a page size of 20.
            rs.absolute(count);
            do {
                rows.addElement(getCustomerListNextRow(rs, rsmd, count));
                count++;
            } while (rs.next() && --perpagecount != 0);

            return totalcount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 导入客户数据
     *
     * @param file String
     */
    public void importCustomerData(String file) throws IOException {
        ObjectInputStream input = null;
        try {
            input = new ObjectInputStream(new FileInputStream(file));
            try {
                // 读到文件结尾时以EOFException结束，文件缺失、损坏时抛出IOException
                while (true) {
                    // The loop has no exit condition: reading past the last object throws
                    // EOFException, which the outer catch treats as a normal end. Other
                    // IOExceptions reach the caller after the finally block closes the stream, and
                    // ClassNotFoundException is logged and stops the import.
                    CustomerData customerData = (CustomerData) input.readObject();
                    addCustomerData(customerData);
                }
            } catch (ClassNotFoundException ex) {
                Logger.getLogger(DataBaseide.class.getName()).log(Level.SEVERE, null, ex);
            }
        } catch (EOFException ex) {
            return;
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    /**
     * Writes every customerdata row, including rows with a mark other than 1, as serialized
     * CustomerData objects into one file in the format importCustomerData reads. Errors are logged
     * rather than thrown, and a file cut short by an error keeps the records written so far.
     */
    public void backupCustomerData(String file) {
        String sql1 = "select * from customerdata";
        FileOutputStream ostream = null;
        ObjectOutputStream output = null;
        try {
            ostream = new FileOutputStream(file);
            try {
                output = new ObjectOutputStream(ostream);
                try {
                    ResultSet rs = stmt.executeQuery(sql1);
                    while (rs.next()) {
                        CustomerData customerData = new CustomerData();
                        customerData.id = rs.getInt("id");
                        customerData.name = rs.getString("name");
                        customerData.namecardnumber = rs.getString("namecardnumber");
                        customerData.email = rs.getString("email");
                        customerData.qqnumber = rs.getString("qqnumber");
                        customerData.sex = rs.getInt("sex");
                        customerData.mobilenumber = rs.getString("mobilenumber");

                        customerData.homenumber = rs.getString("homenumber");
                        customerData.officenumber = rs.getString("officenumber");
                        customerData.address = rs.getString("address");
                        customerData.zipcode = rs.getString("zipcode");
                        customerData.faxnumber = rs.getString("faxnumber");
                        customerData.website = rs.getString("website");
                        customerData.cardnumber = rs.getString("cardnumber");
                        customerData.backup = rs.getString("backup");
                        customerData.company = rs.getString("company");
                        customerData.mark = rs.getInt("mark");
                        customerData.namepy = rs.getString("namepy");
                        customerData.treetype = rs.getInt("treetype");
                        output.writeObject(customerData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (IOException ex) {
                Logger.getLogger(DataBaseide.class.getName()).log(Level.SEVERE, null, ex);
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(DataBaseide.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (output != null) {
                    // The ObjectOutputStream is closed first so its buffered data is flushed into
                    // the file stream before that stream is closed.
                    output.close();
                }
                if (ostream != null) {
                    ostream.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(DataBaseide.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }

    /**
     * Returns the category name for a key, "" when no such category exists, or null when the query
     * fails.
     */
    private String getTypeDefine(int type) {
        String sql = "select * from customertype where type=" + type;
        try {
            ResultSet rs = stmt.executeQuery(sql);
            if (rs.next()) {
                return rs.getString("define");
            } else {
                return "";
            }
        } catch (SQLException ex) {
            Logger.getLogger(DataBaseide.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * 获得客户数据
     *
     * @param customerdataID int
     * @return CustomerData
     */
    public CustomerData getCustomerData(int customerdataID) {
        String sql1 = "select * from customerdata where id=" + customerdataID;
        CustomerData customerData = new CustomerData();

        try {
            ResultSet rs = stmt.executeQuery(sql1);
            if (rs.next()) {
                customerData.id = rs.getInt("id");
                customerData.name = rs.getString("name");
                customerData.namecardnumber = rs.getString("namecardnumber");
                customerData.email = rs.getString("email");
                customerData.qqnumber = rs.getString("qqnumber");
                customerData.sex = rs.getInt("sex");
                customerData.mobilenumber = rs.getString("mobilenumber");

                customerData.homenumber = rs.getString("homenumber");
                customerData.officenumber = rs.getString("officenumber");
                customerData.address = rs.getString("address");
                customerData.zipcode = rs.getString("zipcode");
                customerData.faxnumber = rs.getString("faxnumber");
                customerData.website = rs.getString("website");
                customerData.cardnumber = rs.getString("cardnumber");
                customerData.backup = rs.getString("backup");
                customerData.company = rs.getString("company");
                customerData.mark = rs.getInt("mark");
                customerData.namepy = rs.getString("namepy");
                customerData.treetype = rs.getInt("treetype");
                return customerData;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获得客户人员数据
     *
     * @param phone String
     * @return CustomerData
     */
    public CustomerData getCustomerDataForPhone(String phone) {
        // Matches numbers that begin with the given text in any of the three phone columns and
        // returns only the first row the query yields, since the query has no ORDER BY. An empty
        // phone, no match or an error all give null; a null phone throws.
        if (!phone.equals("")) {
            String sql1 =
                    "select * from customerdata where (mobilenumber like '" +
                    escape(phone) + "%' or officenumber like '" + escape(phone) +
                    "%' or homenumber like '" + escape(phone) + "%')";
            CustomerData customerData = new CustomerData();

            try {
                ResultSet rs = stmt.executeQuery(sql1);
                if (rs.next()) {
                    customerData.id = rs.getInt("id");
                    customerData.name = rs.getString("name");
                    customerData.namecardnumber = rs.getString("namecardnumber");
                    customerData.email = rs.getString("email");
                    customerData.qqnumber = rs.getString("qqnumber");
                    customerData.sex = rs.getInt("sex");
                    customerData.mobilenumber = rs.getString("mobilenumber");

                    customerData.homenumber = rs.getString("homenumber");
                    customerData.officenumber = rs.getString("officenumber");
                    customerData.address = rs.getString("address");
                    customerData.zipcode = rs.getString("zipcode");
                    customerData.faxnumber = rs.getString("faxnumber");
                    customerData.website = rs.getString("website");
                    customerData.cardnumber = rs.getString("cardnumber");
                    customerData.backup = rs.getString("backup");
                    customerData.company = rs.getString("company");
                    customerData.mark = rs.getInt("mark");
                    customerData.namepy = rs.getString("namepy");
                    customerData.treetype = rs.getInt("treetype");
                    return customerData;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * 获得客户人员数据
     *
     * @param name String
     * @return List<CustomerData>
     */
    public List<CustomerData> getCustomerDataForName(String name) {
        List<CustomerData> list = new ArrayList<CustomerData>();
        if (!name.equals("")) {
            String sql1 =
                    "select * from customerdata where (name like '" +
                    escape(name) + "%' or namepy like '" + escape(name.toUpperCase()) +
                    "%')";

            try {
                ResultSet rs = stmt.executeQuery(sql1);
                while(rs.next()) {
                    CustomerData customerData = new CustomerData();
                    customerData.id = rs.getInt("id");
                    customerData.name = rs.getString("name");
                    customerData.namecardnumber = rs.getString("namecardnumber");
                    customerData.email = rs.getString("email");
                    customerData.qqnumber = rs.getString("qqnumber");
                    customerData.sex = rs.getInt("sex");
                    customerData.mobilenumber = rs.getString("mobilenumber");

                    customerData.homenumber = rs.getString("homenumber");
                    customerData.officenumber = rs.getString("officenumber");
                    customerData.address = rs.getString("address");
                    customerData.zipcode = rs.getString("zipcode");
                    customerData.faxnumber = rs.getString("faxnumber");
                    customerData.website = rs.getString("website");
                    customerData.cardnumber = rs.getString("cardnumber");
                    customerData.backup = rs.getString("backup");
                    customerData.company = rs.getString("company");
                    customerData.mark = rs.getInt("mark");
                    customerData.namepy = rs.getString("namepy");
                    customerData.treetype = rs.getInt("treetype");
                    list.add(customerData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 更改客户数据
     *
     * @param customerData
     * CustomerData
     * @return int
     */
    public int updateCustomerData(CustomerData customerData) {
        String sql1 = "update customerdata set name='" + escape(customerData.name);

        sql1 += "', namepy='" + escape(customerData.namepy)
                + "', namecardnumber='" + escape(customerData.namecardnumber);
        sql1 += "',email='" + escape(customerData.email) + "',qqnumber='" +
                escape(customerData.qqnumber);
        // sex is written inside quotes because the column is CHAR(1), while treetype below is
        // written as a bare number.
        sql1 += "',sex='" + customerData.sex +
                "',mobilenumber='" + escape(customerData.mobilenumber);
        sql1 += "',homenumber='" + escape(customerData.homenumber) +
                "',officenumber='" +
                escape(customerData.officenumber);

        sql1 += "',address='" + escape(customerData.address) +
                "',zipcode='" + escape(customerData.zipcode);

        sql1 += "',cardnumber='" + escape(customerData.cardnumber) +
                "',backup='" + escape(customerData.backup);
        sql1 += "',company='" + escape(customerData.company)
                + "',treetype=" + customerData.treetype;
        sql1 += " where id=" + customerData.id;

        if (debug) {
            return 0;
        }
        try {
            return stmt.executeUpdate(sql1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 添加客户数据
     *
     * @param customerData
     * CustomerData
     * @return int
     */
    public int addCustomerData(CustomerData customerData) {
        String sql1 =
                "insert into customerdata(mark, name,namepy, namecardnumber,email,qqnumber,sex,mobilenumber,homenumber,officenumber,address,zipcode,treetype,cardnumber,backup,company)";

        sql1 += "values( 1,'" + escape(customerData.name) + "','" + escape(customerData.namepy);

        sql1 += "','" + escape(customerData.namecardnumber) + "','" +
                escape(customerData.email) + "','" + escape(customerData.qqnumber) +
                "','" +
                customerData.sex + "','" + escape(customerData.mobilenumber) +
                "','" + escape(customerData.homenumber) + "','";
        sql1 += escape(customerData.officenumber) + "','" +
                escape(customerData.address) + "','" +
                escape(customerData.zipcode) + "'," +
                customerData.treetype + ",'";
        sql1 += escape(customerData.cardnumber) + "','" + escape(customerData.backup) + "','" +
                escape(customerData.company);
        sql1 += "')";
        if (debug) {
            return 0;
        }
        try {
            return stmt.executeUpdate(sql1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 删除客户数据
     *
     * @param id
     * int
     * @return int
     */
    public int delCustomerData(int id) {
        String sql1 = "delete from customerdata where id=" + id;
        if (debug) {
            return 0;
        }
        try {
            return stmt.executeUpdate(sql1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Maps the call type codes 0 to 3 to their display labels; any other code gives null.
     */
    private String getConversationType(int num) {
        String str = null;
        switch (num) {
        case 0:
            str = "内线通话"; //0——内线通话
            break;
        case 1:
            str = "内线呼出"; //1——内线呼出
            break;
        case 2:
            str = "外线呼入"; //2——外线呼入
            break;
        case 3:
            str = "总机引导"; //3——总机引导
            break;
        }
        return str;
    }

    /**
     * Turns one row of getConversationList's nine-column query into a table row of eight cells:
     * the row number, the four name and number columns, one combined date-time cell, the type
     * label, the duration cell and an edit icon carrying the id. Column 5 adds no cell of its own;
     * its date is held until column 6 appends the time, e.g. "d" and "t" give "d t".
     */
    private Vector getConversationListNextRow(ResultSet rs, ResultSetMetaData rsmd,
                                              int row) throws SQLException,
            UnsupportedEncodingException {
        Vector currentRow = new Vector();
        int num;
        String data;
        String time = "";
        currentRow.addElement(row);
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            switch (i) {
            case 5:
                time = rs.getString(i);
                break;
            case 6:
                time += (" " + rs.getString(i));
                currentRow.addElement(time);
                break;
            case 7:
                num = rs.getInt(i);
                currentRow.addElement(getConversationType(num));
                break;
            case 8:
                num = rs.getInt(i);
                // A duration of 0 shows a fixed label instead of a time; other values are
                // formatted by StringFormat.SecToHour.
                if (num == 0) {
                    currentRow.addElement("未接");
                } else {
                    currentRow.addElement(StringFormat.SecToHour(num));
                }
                break;
            case 9:
                data = rs.getString(i);
                ImageIcon icon = new ImageIcon(getClass().getResource("/picture/edit.gif"), data);
                currentRow.addElement(icon);
                break;
            default:
                data = rs.getString(i);
                currentRow.addElement(data);
                break;
            }
        }

        return currentRow;
    }

    /**
     * 获得电话联系记录
     *
     * @param startday String
     * @param endday String
     * @param name String
     * @param phonea String
     * @param phoneb String
     * @param type int
     * @param perpagecount int
     * @param page int
     * @return int
     */
    public int getConversationList(Vector rows, String startday, String endday, String name,
                                   String phonea, String phoneb, int type,
                                   int perpagecount, int page) {
        String sql1 =
                "select namea,number,nameb,numberb,calldate,calltime,contype,contimecounter ,id from conversation";
        // Each type opens the WHERE clause, so every later filter can start with "and": 0 keeps
        // every row with contimecounter >= 0, 1 keeps only a positive contimecounter, 2 keeps 0,
        // and 3 to 5 select contype 0, 1 or 2. Unknown codes behave like 0.
        switch (type) {
        case 0x0:
            sql1 += " where contimecounter >=0";
            break;
        case 0x1:
            sql1 += " where contimecounter >0";
            break;
        case 0x2:
            sql1 += " where contimecounter =0";
            break;
        case 0x3:
            sql1 += " where contype =0";
            break;
        case 0x4:
            sql1 += " where contype =1";
            break;
        case 0x5:
            sql1 += " where contype =2";
            break;
        default:
            sql1 += " where contimecounter >=0";
            break;
        }
        // Both bounds are inclusive string comparisons on calldate, so the day strings must use
        // the same format as the stored dates.
        if (!startday.equals("")) {
            sql1 += " and calldate>='" +
                    escape(startday) + "'";
        }
        if (!endday.equals("")) {
            sql1 += " and calldate<='" + escape(endday) + "'";
        }
        if (!name.equals("")) {
            sql1 += " and (namea like '" + escape(name) +
                    "%' or nameb like '" + escape(name) + "%')";
        }
        // When both numbers are given, either one matching is enough; a single number must match
        // its own column. Both are matched anywhere in the number.
        if (!phonea.equals("") && !phoneb.equals("")) {
            sql1 += " and (number like '%" + escape(phonea) +
                    "%' or numberb like '%" + escape(phoneb) + "%')";
        } else {
            if (!phonea.equals("")) {
                sql1 += " and number like '%" + escape(phonea) + "%'";
            }
            if (!phoneb.equals("")) {
                sql1 += " and numberb like '%" + escape(phoneb) + "%'";
            }
        }
        sql1 += " order by id desc";
        // Same paging rule as getCustomerList: page 2 with 15 per page starts at absolute row 16.
        int count = perpagecount * (page - 1) + 1;
        int totalcount = 0;

        if (debug) {
            return 0;
        }
        try {
            ResultSet rs = stmt.executeQuery(sql1);
            ResultSetMetaData rsmd = rs.getMetaData();
            rs.last();
            totalcount = rs.getRow();
            if (totalcount == 0) {
                return totalcount;
            }
            rs.absolute(count);
            do {
                rows.addElement(getConversationListNextRow(rs, rsmd, count));
                count++;
            } while (rs.next() && --perpagecount != 0);
            return totalcount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获得电话联系记录
     *
     * @param id
     * int
     * @return ConversationData
     */
    public ConversationData getConversationData(int id) {
        String sql1 = "select * from conversation";
        sql1 += " where id=" + id;

        ConversationData conversationData = new ConversationData();

        try {
            ResultSet rs = stmt.executeQuery(sql1);
            if (rs.next()) {
                conversationData.id = rs.getInt("id");
                conversationData.customerid = rs.getInt("customerid");
                conversationData.namea = rs.getString("namea");
                conversationData.nameb = rs.getString("nameb");
                conversationData.number = rs.getString("number");
                conversationData.numberB = rs.getString("numberB");
                conversationData.contype = rs.getInt("contype");
                conversationData.contypetostring =
                        getConversationType(conversationData.contype);
                conversationData.whichmark = rs.getInt("whichmark");
                conversationData.calldate = rs.getString("calldate");
                conversationData.calltime = rs.getString("calltime");
                conversationData.date = rs.getString("date");
                conversationData.time = rs.getString("time");
                conversationData.count = rs.getInt("count");
                conversationData.TimeCounter = rs.getInt("TimeCounter");
                conversationData.ConTimeCounter = rs.getInt("ConTimeCounter");
                conversationData.BoxId = rs.getInt("BoxId");
                conversationData.BoxIdB = rs.getInt("BoxIdB");
                return conversationData;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更改密码
     *
     * @param id int
     * @param oldPassword String
     * @param newPassword String
     * @return int
     */
    public int updatePassword(int id, String oldPassword, String newPassword) {
        String sql1 = "select * from operatertable where id=" + id;
        String sql2 = "update operatertable set password='" + escape(newPassword) +
                "' where id=" + id;
        try {
            ResultSet rs = stmt.executeQuery(sql1);
            if (!rs.next()) {
                return 2;
            }
            if (!rs.getString("password").equals(oldPassword)) {
                return 2;
            }
            return stmt.executeUpdate(sql2);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 获得所有的数据内容项目
     *
     * @param rows Vector
     * @param sql String
     * @return Vector
     */
    public Vector getAllData(Vector rows, String sql) {
        // Checked before rows.clear() so a null argument fails at once instead of inside the try,
        // where the exception would only be printed.
        if (rows == null) {
            throw new NullPointerException();
        }
        Vector columnName = new Vector();
        rows.clear();
        try {
            ResultSet rs = stmt.executeQuery(sql);
            ResultSetMetaData rsmd = rs.getMetaData();
            int count = rsmd.getColumnCount();
            for (int i = 1; i <= count; i++) {
                columnName.add(rsmd.getColumnName(i));
            }
            while (rs.next()) {
                Vector row = new Vector();
                for (int i = 1; i <= count; i++) {
                    row.add(rs.getString(i));
                }
                rows.add(row);
            }
        } catch (Exception e) {
            System.out.println(sql);
            e.printStackTrace();
        }
        return columnName;
    }

    /**
     * Closes the Statement, then the Connection, and clears connected so createConnect can
     * reconnect. If a close throws, connected stays true and later createConnect calls do nothing.
     */
    public void close() {
        if (connected) {
            try {
                if (stmt != null) {
                    stmt.close();
                }
                if (con != null) {
                    con.close();
                }
                connected = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Connects and rebuilds only the saved-login table, leaving the other tables untouched.
     */
    public static void main(String[] args) {
        DataBaseide m = new DataBaseide();
        m.createConnect();
        m.InitUserInfo();
    }
}
