/*
 * 替身：Windows注册表。本机没有注册表，这里把值保存在工作目录的
 * regedit.properties 中(键为 根键\路径\值名)，程序读写、删除的都是这个文件。
 */
package regeditbase;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Each call reloads the whole properties file, and each set or delete rewrites all of it; a
 * missing or unreadable file counts as holding no values.
 */
public class RegeditBase {

    public static final String FILE = "regedit.properties";

    /**
     * 描述：读取注册表值，没有时为空串
     */
    public static String getValue(String root, String path, String key) {
        return load().getProperty(name(root, path, key), "");
    }

    public static void setValue(String root, String path, String key, String value) {
        Properties values = load();
        values.setProperty(name(root, path, key), value);
        store(values);
    }

    public static void deleteValue(String root, String path, String key) {
        Properties values = load();
        values.remove(name(root, path, key));
        store(values);
    }

    /** 描述：值在文件中的键：根键\路径\值名 */
    private static String name(String root, String path, String key) {
        return root + "\\" + path + "\\" + key;
    }

    private static Properties load() {
        Properties values = new Properties();
        try (InputStream in = new FileInputStream(FILE)) {
            values.load(in);
        } catch (IOException ex) {
            // 还没有写过任何值
        }
        return values;
    }

    private static void store(Properties values) {
        try (OutputStream out = new FileOutputStream(FILE)) {
            values.store(out, "registry stand-in");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
