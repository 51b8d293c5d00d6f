/*
 * Console debug helpers: each print method writes to System.out only when its static flag is true.
 * The printlnc overloads and printfc follow the command flag, and printfr follows commandreceive.
 */
package recordmanager.protocol;

/**
 * 调试
 *
 */
public class Debug {

    private static final boolean command = true;     //是否显示命令
    /**
     * Gates printfr only, which the socket reader uses for hex dumps of received frames; both
     * flags are final constants, so output is switched by editing them here.
     */
    private static final boolean commandreceive = true;

    public static void printlnc(String x) {
        if (command) {
            System.out.println(x);
        }
    }

    public static void printlnc(Object x) {
        if (command) {
            System.out.println(x);
        }
    }

    public static void printlnc(char x) {
        if (command) {
            System.out.println(x);
        }
    }

    public static void printlnc(char[] x) {
        if (command) {
            System.out.println(x);
        }
    }

    public static void printlnc(boolean x) {
        if (command) {
            System.out.println(x);
        }
    }

    public static void printlnc(long x) {
        if (command) {
            System.out.println(x);
        }
    }

    public static void printlnc(int x) {
        if (command) {
            System.out.println(x);
        }
    }

    public static void printlnc(float x) {
        if (command) {
            System.out.println(x);
        }
    }

    public static void printlnc(double x) {
        if (command) {
            System.out.println(x);
        }
    }

    public static void printfc(String format, Object... args) {
        if (command) {
            System.out.printf(format, args);
        }
    }

    public static void printfr(String format, Object... args) {
        if (commandreceive) {
            System.out.printf(format, args);
        }
    }
}
