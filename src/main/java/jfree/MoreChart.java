/*
 * Reads one sheet of an Excel workbook through the jxl library into a vector of rows, and builds
 * MySQL statements for storing such rows in a table. getData drops trailing blank rows and then
 * trailing blank columns before it copies each cell's text. getCreateTableSql and getColName build
 * matching CREATE TABLE and INSERT statements from the shared static table, key and column-prefix
 * fields. getConnection opens the shared static connection and close releases it, so getConnection
 * must run before conn is used.
 */
package jfree;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class MoreChart {

    /**
     * Overwritten on every getCreateTableSql call.
     */
    static String createTableSql = "";
    static String colType = "TEXT";
    static String key = "id";
    static String charSet = "utf8";
    static String ENGINE = "InnoDB";
    /**
     * Both SQL builders use tableName and the colName prefix, so the created columns col0, col1, …
     * and the insert column list stay in step.
     */
    static String tableName = "wenjuan_customer";
    static String colName = "col";
    static Connection conn = null;

    /**
     * page is the zero-based sheet index passed to jxl. The result holds one Vector of cell
     * content strings per kept row, and every row has the same trimmed column count.
     */
    public Vector getData(final String file, final int page, final Vector comName) throws FileNotFoundException,
        IOException, BiffException {
        final InputStream is = new FileInputStream(file);
        final Workbook rwb;
        try {
            rwb = Workbook.getWorkbook(is);
        } catch (final BiffException | IOException e) { // 不是Excel文件或读取出错时也关闭流
            is.close();
            throw e;
        }
        final Sheet rs = rwb.getSheet(page);
        int colNum = rs.getColumns();
        int rowNum = rs.getRows();
        String strValue = "";
        final Vector v = new Vector();
        // 去掉末尾的空行和空列
        while (rowNum > 0 && !isValidRow(rowNum - 1, colNum, rs)) {
            rowNum--;
        }
        // Columns are trimmed only after rows, and each column is checked only within the rows
        // that remain. For a 5×4 sheet whose last two rows and last column are blank, the result
        // is 3 rows of 3 strings.
        while (colNum > 0 && !isValidCol(rowNum, colNum - 1, rs)) {
            colNum--;
        }
        for (int i = 0; i < rowNum; i++) {
            strValue = "";
            final Vector v1 = new Vector();

            for (int j = 0; j < colNum; j++) {
                final Cell c = rs.getCell(j, i);
                strValue = c.getContents();
                v1.add(strValue);
            }
            v.add(v1);
        }

        // The stream and the workbook are closed only after every cell has been copied into v.
        if (is != null) {// 关闭流。
            is.close();
            rwb.close();
        }
        return v;
    }

    /**
     * True as soon as one cell in this row, within the first maxCol columns, has non-empty
     * contents.
     */
    private boolean isValidRow(final int row, final int maxCol, final Sheet rs) {
        for (int i = 0; i < maxCol; i++) {
            final Cell c = rs.getCell(i, row);
            if (!c.getContents().equals("")) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as one cell in this column, within the first maxRow rows, has non-empty
     * contents.
     */
    private boolean isValidCol(final int maxRow, final int col, final Sheet rs) {
        for (int i = 0; i < maxRow; i++) {
            final Cell c = rs.getCell(col, i);
            if (!c.getContents().equals("")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the first row that holds a non-empty string. Returns data.size() when
     * every row is blank or data is empty.
     */
    private int getVectorRow(final Vector data) {
        int row = 0;
        int col = 0;
        for (row = 0; row < data.size(); row++) {
            final Vector aa = (Vector) data.get(row);
            for (col = 0; col < aa.size(); col++) {
                if (!aa.get(col).equals("")) {
                    return row;
                }
            }
        }
        return row;
    }

    private int getVectorCol(final Vector data) {
        int row = 0;
        int col = 0;
        for (row = 0; row < data.size(); row++) {
            final Vector aa = (Vector) data.get(row);
            for (col = 0; col < aa.size(); col++) {
                if (!aa.get(col).equals("")) {
                    int i = col;
                }
            }
        }
        return col;
    }

    /**
     * rowNum is not read. Example with colNum 2: "create table wenjuan_customer( `id` bigint(12)
     * NOT NULL auto_increment,  `col0` TEXT DEFAULT NULL,`col1` TEXT DEFAULT NULL, PRIMARY KEY
     * (`id`)) ENGINE=InnoDB DEFAULT CHARSET=utf8;".
     */
    static String getCreateTableSql(final int rowNum, final int colNum) {
        createTableSql = "create table " + tableName + "( " + "`" + key + "` bigint(12) NOT NULL auto_increment, ";
        String temp = "";
        for (int j = 0; j < colNum; j++) {
            temp = temp + "`" + colName + j + "` " + colType + " DEFAULT NULL,";
        }
        createTableSql = createTableSql + " " + temp + " PRIMARY KEY (" + "`" + key + "`" + ")" + ") ENGINE="
            + ENGINE + " DEFAULT CHARSET=" + charSet + ";";
        return createTableSql;
    }

    /**
     * Example with colNum 3: "insert into wenjuan_customer (`col0`,`col1`,`col2`)values(?,?,?)".
     * colNum must be at least 1, because with no columns lastIndexOf returns -1 and substring
     * throws.
     */
    static String getColName(final int rowNum, final int colNum) {
        String colSql = "";
        String colValue = "";
        for (int j = 0; j < colNum; j++) {
            colSql = colSql + "`" + colName + j + "`,";
            colValue = colValue + "" + "?,";
        }
        return "insert into " + tableName + " (" + colSql.substring(0, colSql.lastIndexOf(","))
            + ")values(" + colValue.substring(0, colValue.lastIndexOf(",")) + ")";
    }

    /**
     * Loads the MySQL JDBC driver by class name and stores the new connection in the shared static
     * conn. Any failure is printed and rethrown as IllegalStateException carrying the cause.
     */
    static void getConnection() {
        try {
            String driver_class = "com.mysql.jdbc.Driver";
            String connection_url = "jdbc:mysql://localhost:3306/webserve?useUnicode=true&characterEncoding=utf-8";
            String user_name = "root";
            final String db_password = "<db-password>";
            Class.forName(driver_class);
            conn = DriverManager.getConnection(connection_url, user_name, db_password); // 连接服务器
        } catch (final Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("无法连接数据库", e);
        }
    }

    /**
     * A null conn is skipped, and close errors are only printed.
     */
    static void close() {
        if (conn != null) {
            try {
                conn.close();
            } catch (final SQLException e) {
                e.printStackTrace();
            }
        }
    }

}
