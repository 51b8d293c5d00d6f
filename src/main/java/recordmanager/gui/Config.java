/*
 * Keeps the incoming-call settings in a Properties object that is loaded from config.properties in
 * the working directory and saved back there; the getters fall back to an empty path or false when
 * a key is missing.
 */
package recordmanager.gui;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 描述：参数设置(来电时调用的外部程序或网址)，保存在工作目录的config.properties中
 */
public class Config {

    public static final String FILE = "config.properties";
    private Properties properties = new Properties();

    public Config() {
        // A missing or unreadable file leaves properties empty, so the defaults apply until the
        // first save.
        try (InputStream in = new FileInputStream(FILE)) {
            properties.load(in);
        } catch (IOException ex) {
            // 尚未保存过参数
        }
    }

    /**
     * 描述：外部程序路径或http://、https://网址，未设置时为空串
     */
    public String GetPath() {
        return properties.getProperty("path", "");
    }

    /**
     * 描述：外部路径是http://或https://网址(由浏览器打开)，而不是外部程序
     */
    public boolean isWebAddress() {
        return GetPath().toUpperCase().matches("HTTPS?://.*");
    }

    public void setPath(String path) {
        properties.setProperty("path", path);
    }

    /**
     * 描述：来电时是否调用外部程序代替弹出客户资料
     */
    public boolean isOutScreenParameter() {
        // parseBoolean returns false for null, so an absent key means off.
        return Boolean.parseBoolean(properties.getProperty("outscreen"));
    }

    public void setOutScreenParameter(boolean outScreen) {
        properties.setProperty("outscreen", String.valueOf(outScreen));
    }

    public void save() throws IOException {
        // Rewrites the whole file with every key currently held.
        try (OutputStream out = new FileOutputStream(FILE)) {
            properties.store(out, "座席弹屏软件参数设置");
        }
    }
}
