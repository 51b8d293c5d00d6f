/*
 * Reduces a string to uppercase initial letters. ASCII letters and digits pass through uppercased,
 * other ASCII is skipped, and each GB2312 character maps to the letter whose first character it
 * follows in code order; for example "a1-b" gives "A1B".
 */
package elvenor.util;

import java.nio.charset.Charset;

/**
 * 描述：取汉字串的拼音首字母(大写)，用于按拼音缩写查找客户
 */
public class GB2Alpha {

    private static final Charset GB2312 = Charset.forName("GB2312");
    /** 一级汉字按拼音排序，各声母的第一个字 */
    private static final String FIRST_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final String ALPHAS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    /** 一级汉字的最后一个编码(座) */
    private static final int LAST_CODE = 0xD7F9;

    /**
     * 描述：汉字取声母，英文字母转大写，数字照旧，其他字符忽略
     */
    public String String2Alpha(String str) {
        StringBuilder alpha = new StringBuilder();
        for (char c : str.toCharArray()) {
            if (c < 128) {
                if (Character.isLetterOrDigit(c)) {
                    alpha.append(Character.toUpperCase(c));
                }
                continue;
            }
            int code = gbCode(c);
            // Scans the letters from last to first and takes the first whose start code is at or
            // below this one; codes above LAST_CODE, or 0 from gbCode, append nothing.
            for (int i = ALPHAS.length() - 1; i >= 0 && code <= LAST_CODE; i--) {
                if (code >= gbCode(FIRST_CHARS.charAt(i))) {
                    alpha.append(ALPHAS.charAt(i));
                    break;
                }
            }
        }
        return alpha.toString();
    }

    private static int gbCode(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        return bytes.length == 2 ? (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff) : 0;
    }
}
