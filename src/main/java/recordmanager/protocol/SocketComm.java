/*
 * Shared state for one connection: a receive ring of complete frames, a send ring of queued bytes,
 * and the counters and flags SocketClient's reader, parser and writer use to pass data between
 * them. Both sizes are powers of two, so index & mask wraps, e.g. 1024 & 1023 = 0.
 */
package recordmanager.protocol;

/**
 * 接收与发送命令的buffer定义
 */
public class SocketComm {

    public final static byte USOHEAD = (byte) 0xCC;
    public final static byte CALLCENTERHEAD = (byte) 0xBD;
    public final static int MAX_RXD_BUF_SIZE = 1024;
    public final static int MAX_TXD_BUF_SIZE = 1024;
    public final static int MAX_RXD_MASK = MAX_RXD_BUF_SIZE - 1;
    public final static int MAX_TXD_MASK = MAX_TXD_BUF_SIZE - 1;
    public byte[] RxdBuffer = new byte[MAX_RXD_BUF_SIZE];
    public byte[] TxdBuffer = new byte[MAX_TXD_BUF_SIZE];
    public int RxdCounter;              //用于控制在RxdBuffer定义的读写位置
    public int RxdCounterTemp;          //在接收数据中，每次重新接收数据都会清零
    public int RxdCommCounter;          //在RxdBuffer中，存在的一个指令即加1，处理一个指令即减1
    public int DealCounter;
    public volatile int TxdCounter;     //TxdBuffer中待发送的字节数
    public int TxdCommCounter = 0;
    public int TxdDealCounter = 0;
    public int TxdHeadCounter = 0;      //TxdBuffer中写下一个字节的位置
    public int TxdTailCounter = 0;      //TxdBuffer中发送下一个字节的位置
    public int TxdInUseCount = 0;
    /**
     * Head, command and length bytes of the frame being assembled; readDeal() borrows them and
     * restores them afterwards.
     */
    public byte HeadByte;
    public byte FirstByte;
    public byte SecondByte;
    public int VoiceboxAccount;
    public int tempi;
    public byte temp;
    public volatile boolean TxdInUseMark = false;    //发送过程中，不能写入TxdBuffer
    public boolean RxdInUseMark = false;    //正在解析RxdBuffer中的一条指令
    public boolean RxdBeginMark = false;    //已收到指令头，正在接收指令
}
