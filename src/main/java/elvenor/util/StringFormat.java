/*
 * Static helpers that convert between date-time text forms, durations in seconds, and raw
 * call-record fields read from little-endian binary streams.
 */
package elvenor.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述：时间、日期、通话记录字段的格式转换
 */
public class StringFormat {

    /**
     * 描述：当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String GetNowTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 描述：当前日期，格式 yyyy-MM-dd
     */
    public static String GetNowDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 描述：日期字符串 yyyy-MM-dd 转为整数 yyyyMMdd
     */
    public static int StringToInt(String date) {
        // Removes the dashes and then parses, so any other non-digit throws NumberFormatException.
        return Integer.parseInt(date.replace("-", ""));
    }

    /**
     * 描述：字节数组中第一个0字节之前的ASCII文本
     */
    public static String ByteToNumber(byte[] bytes) {
        int length = 0;
        // Stops at the first zero byte or at the end of the array, whichever comes first.
        while (length < bytes.length && bytes[length] != 0) {
            length++;
        }
        return new String(bytes, 0, length, StandardCharsets.US_ASCII);
    }

    /**
     * 描述：yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm:ss
     */
    public static String NumToTime(String num) {
        // Shorter input comes back unchanged, and characters past the fourteenth are dropped.
        if (num.length() < 14) {
            return num;
        }
        return num.substring(0, 4) + "-" + num.substring(4, 6) + "-" + num.substring(6, 8) + " "
                + num.substring(8, 10) + ":" + num.substring(10, 12) + ":" + num.substring(12, 14);
    }

    /**
     * 描述：读取4字节小端整数，文件结束时抛出EOFException
     */
    public static int readIntLittleEndian(DataInputStream in) throws IOException {
        // readInt is big-endian, so the bytes are reversed: 01 00 00 00 yields 1.
        return Integer.reverseBytes(in.readInt());
    }

    /**
     * 描述：秒数转为 HH:mm:ss
     */
    public static String SecToHour(int seconds) {
        // 3725 seconds gives 01:02:05; hours do not wrap, so 90000 gives 25:00:00.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
