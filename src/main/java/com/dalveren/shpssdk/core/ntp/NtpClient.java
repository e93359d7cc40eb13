package com.dalveren.shpssdk.core.ntp;

import android.os.SystemClock;

import com.dalveren.shpssdk.codec.StringDecoder;
import com.dalveren.shpssdk.core.LogUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One SNTP exchange per instance. clockOffset and synced change only after a reply passes every
 * check.
 */
class NtpClient {
    public static final int LEAP_NO_WARNING = 0;
    public static final int MAX_VERSION = 6;
    public static final int MODE_BROADCAST = 3;
    public static final int MODE_CLIENT_ALT = 2;
    public static final int MODE_CONTROL = 5;
    public static final int MODE_PRIVATE = 7;
    public static final int MODE_RESERVED = 8;
    public static final int MODE_SERVER = 4;
    public static final int MODE_SYMMETRIC_ACTIVE = 1;
    /**
     * Seconds from the NTP era start (1900) to the Unix epoch (1970).
     */
    private static final long NTP_TO_UNIX_EPOCH_OFFSET = 2208988800L;
    private static final int LEAP_INDICATOR_SHIFT = 0;
    private static final int ORIGIN_TIMESTAMP_OFFSET = 24;
    private static final int PACKET_SIZE = 48;
    private static final int RECEIVE_TIMESTAMP_OFFSET = 32;
    private static final int TRANSMIT_TIMESTAMP_OFFSET = 40;
    private static final int MODE_CLIENT = 3;
    private static final int MODE_UNUSED = 3;
    private static final int LEAP_NONE = 4;
    private static final int NTP_PORT = 123;
    private static final int ROOT_DISPERSION_OFFSET = 8;
    private final AtomicLong lastElapsedRealtime = new AtomicLong();
    private final AtomicLong lastSyncedTime = new AtomicLong();
    private final AtomicBoolean synced = new AtomicBoolean(false);
    public long clockOffset = 0L;

    private boolean hasRequiredClass() {
        try {
            Class.forName(StringDecoder.decode("040319591813035B241205180204151238171917101204", "wvwwvvwuv"));
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    // Clock offset: ((receive - origin) + (transmit - localReceive)) / 2
    public static long computeOffset(long[] NTP_TIMESTAMPS) {
        return (NTP_TIMESTAMPS[1] - NTP_TIMESTAMPS[0] + (NTP_TIMESTAMPS[2] - NTP_TIMESTAMPS[3])) / 2L;
    }

    // Round-trip delay minus the server's processing time
    public static long computeDelay(long[] NTP_TIMESTAMPS) {
        return NTP_TIMESTAMPS[3] - NTP_TIMESTAMPS[0] - (NTP_TIMESTAMPS[2] - NTP_TIMESTAMPS[1]);
    }

    /**
     * Java bytes are signed; the mask maps -1 to 255.
     */
    private int unsignedByte(byte bValue) {
        return bValue & 255;
    }

    // LI = 0, version = 3, mode = 3 (client)
    private void writeClientHeader(byte[] buffer) {
        buffer[0] = 27;
    }

    private boolean hasRequiredField() {
        try {
            Class.forName(StringDecoder.decode("161811071A1C13591F14035B01100D035938021B1710073318051B160251331C101B13", "wvuuuuwwv"))
                    .getDeclaredField(StringDecoder.decode("352025243339352E", "vuwvvwvww"));
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    private long readTimestamp(byte[] buffer, int offset) {
        long seconds = this.readUint32(buffer, offset);
        long fraction = this.readUint32(buffer, offset + 4);
        // The fraction is in units of 2^-32 s. Seconds 2208988801 with fraction 0x80000000 gives
        // 1000 + 500 = 1500 ms.
        return (seconds - NTP_TO_UNIX_EPOCH_OFFSET) * 1000L + (fraction * 1000L / 4294967296L);
    }

    // 16.16 fixed-point seconds to milliseconds
    private double fixedPointToDouble(long fixed) {
        // Example: 65536 (0x00010000, one second) gives 1000 ms.
        return (double) fixed / 65.536D;
    }

    private long readUint32(byte[] buffer, int offset) {
        byte b0 = buffer[offset];
        byte b1 = buffer[offset + 1];
        byte b2 = buffer[offset + 2];
        byte b3 = buffer[offset + 3];
        // Big-endian. The long casts keep a top byte of 0x80 or more from turning the value
        // negative.
        return ((long) this.unsignedByte(b0) << 24) + ((long) this.unsignedByte(b1) << 16) + ((long) this.unsignedByte(b2) << 8) + (long) this.unsignedByte(b3);
    }

    private void writeTimestamp(byte[] buffer, int offset, long timestamp) {
        // For timestamp 1500, seconds becomes 1 + the era offset. The fraction becomes 500 * 2^32
        // / 1000 = 0x80000000, which fits in a long.
        long seconds = timestamp / 1000L;
        seconds += NTP_TO_UNIX_EPOCH_OFFSET;
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) (seconds >> 0);
        long fraction = (timestamp - (seconds - NTP_TO_UNIX_EPOCH_OFFSET) * 1000L) * 4294967296L / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        // lowest fraction byte is filled with a random value
        buffer[offset++] = (byte) (int) (Math.random() * 255.0D);
    }

    public boolean isSynced() {
        return this.synced.get();
    }

    public long getLastElapsedRealtime() {
        return this.lastElapsedRealtime.get();
    }

    public void updateFromSample(long[] ntpTimestamps) {
        long correctedTime = this.computeCorrectedTime(ntpTimestamps);
        lastSyncedTime.set(correctedTime);
        // Index 7 is the monotonic clock at receipt, stored alongside the corrected time.
        lastElapsedRealtime.set(ntpTimestamps[7]);
    }

    public long getClockOffset() {
        return this.clockOffset;
    }

    public long computeCorrectedTime(long[] timestamps) {
        long offset = computeOffset(timestamps);
        // Local receive time plus the computed offset.
        return timestamps[3] + offset;
    }

    public long getLastSyncedTime() {
        return this.lastSyncedTime.get();
    }

    public void updateClockOffset(String host) {
        // Example: synced time 10000, elapsed 5200 now against 5000 at the sample, wall clock
        // 9000. That gives 10000 + 200 - 9000 = 1200.
        long offset = this.getLastSyncedTime() + (SystemClock.elapsedRealtime() - this.getLastElapsedRealtime()) - System.currentTimeMillis();
        this.clockOffset = offset;
    }

    /**
     * Synchronized, so one instance runs one exchange at a time. Result slots: 0 origin, 1
     * receive, 2 transmit, 3 local receive time, 4 raw root delay, 5 raw root dispersion, 6
     * stratum, 7 elapsedRealtime at receipt.
     */
    public synchronized long[] requestOffset(String host, float maxRootDelay, float maxRootDispersion, int maxOffsetMs, int maxBytes) throws Throwable {
        DatagramSocket socket = null;
        long[] result;
        try {
            // The request and the reply share this 48-byte buffer. The reply overwrites the
            // transmit timestamp written at 40.
            byte[] ntpBuffer = new byte[PACKET_SIZE];
            InetAddress ntpAddress = InetAddress.getByName(host);
            DatagramPacket request = new DatagramPacket(ntpBuffer, ntpBuffer.length, ntpAddress, NTP_PORT);
            this.writeClientHeader(ntpBuffer);
            // Wall and monotonic clocks are both read at send time. The local receive time is the
            // send wall time plus the monotonic time that passed, so a wall-clock change
            // mid-exchange doesn't skew it.
            long startTimestamp = System.currentTimeMillis();
            long elapsedRealTime = SystemClock.elapsedRealtime();
            this.writeTimestamp(ntpBuffer, TRANSMIT_TIMESTAMP_OFFSET, startTimestamp);
            boolean hasRequiredField = hasRequiredField();
            if (!hasRequiredField) {
                LogUtil.logError(StringDecoder.decode("1D140435202725323B362C4A", "uuwvuuwwu") + hasRequiredField);
                throw new Exception(StringDecoder.decode("3B1A2503161D311E1019114C5636202525303B362F", "uuvvuuwwu"));
            }
            socket = new DatagramSocket();
            // receive blocks at most this many milliseconds, then throws. The catch below rethrows
            // that as a plain Exception.
            socket.setSoTimeout(maxBytes);
            socket.send(request);
            result = new long[8];
            DatagramPacket response = new DatagramPacket(ntpBuffer, ntpBuffer.length);
            socket.receive(response);
            long endTimestamp = SystemClock.elapsedRealtime();
            result[7] = endTimestamp;
            long origin = this.readTimestamp(ntpBuffer, ORIGIN_TIMESTAMP_OFFSET);
            long receive = this.readTimestamp(ntpBuffer, RECEIVE_TIMESTAMP_OFFSET);
            long transmit = this.readTimestamp(ntpBuffer, TRANSMIT_TIMESTAMP_OFFSET);
            long totalRtt = startTimestamp + (endTimestamp - elapsedRealTime);
            result[0] = origin;
            result[1] = receive;
            result[2] = transmit;
            result[3] = totalRtt;
            long rootDelay = this.readUint32(ntpBuffer, 4);
            result[4] = rootDelay;
            double rootDelayMs = this.fixedPointToDouble(rootDelay);
            if (rootDelayMs > maxRootDelay) {
                throw new Exception(StringDecoder.decode("3C180116191F115707100507181B0510571307191A573B22255706100401120756170E5507191803311319160C5D", "uvwwuvuwu") + rootDelayMs + StringDecoder.decode("5C574B550419180132101B140C3B170F5D", "uwuuvvwuv") + maxRootDelay + StringDecoder.decode("5E5B", "wuuvuuwwu"));
            } else {
                long rootDispersion = this.readUint32(ntpBuffer, ROOT_DISPERSION_OFFSET);
                result[5] = rootDispersion;
                double rootDispersionMs = this.fixedPointToDouble(rootDispersion);
                if (rootDispersionMs > maxRootDispersion) {
                    throw new Exception(StringDecoder.decode("3F1800171A1F12560413050619180513561004191B563822265605130400130456140F5604191902321F05061304051F19185E", "vvvvvvvvv") + rootDispersionMs + StringDecoder.decode("5E554B55041A1902321E06051004061F19183A140D5D", "wuuuvuvvv") + maxRootDispersion + StringDecoder.decode("5C5B", "uuwwuwvuv"));
                } else {
                    // The low three bits are the mode. Only server (4) and broadcast (5) replies
                    // are accepted.
                    byte mode = (byte) (ntpBuffer[0] & 0x7);
                    if (mode != 4 && mode != 5) {
                        throw new Exception(StringDecoder.decode("021B0105020603101257181A13125501141A0210551118075721040210211E1A104D55", "wuuwwuwuv") + (int) mode);
                    } else {
                        int stratum = this.unsignedByte(ntpBuffer[1]);
                        result[6] = stratum;
                        // Stratum 0 and values above 15 are rejected.
                        if (stratum >= 1 && stratum <= 15) {
                            // The top two bits are the leap indicator. A value of 3 means the
                            // server clock is unsynchronized.
                            byte li = (byte) ((ntpBuffer[0] >> 6 & 0x3) >> 0);
                            boolean alarm = li == 0x3;
                            if (alarm) {
                                throw new Exception(StringDecoder.decode("0319040C18161E0719181E0D10125505100400120555041005051918131211561319075622050210221C1B10", "vwwuvuvuv"));
                            } else {
                                // Same quantity as computeDelay, taken as an absolute value.
                                double delay = Math.abs(totalRtt - origin - (transmit - receive));
                                if (delay >= maxOffsetMs) {
                                    throw new Exception(StringDecoder.decode("3E1801141B1F1255041205071A190513551005191A553922265505120401100556140C5613131B140E5E", "wvwuwvvuv") + delay + StringDecoder.decode("5C57494A56051204011005251205061818041033121B170F3A170F5D", "uwwwvvwvw") + maxOffsetMs + StringDecoder.decode("5C58", "uvwwwwwuv"));
                                }
                                // Rejects a reply whose origin timestamp is 10 seconds or more
                                // from the current wall clock.
                                long randomDroop = Math.abs(origin - System.currentTimeMillis());
                                if (randomDroop >= 10000L) {
                                    throw new Exception(StringDecoder.decode("25100703120601570116065605121B01571B18071356031D1419564645560512161A191204551417141E55", "wuvvwuuwv") + randomDroop);
                                }
                                // Reached only after every check passes. Any earlier throw leaves
                                // synced false and clockOffset unchanged.
                                this.synced.set(true);
                                this.updateFromSample(result);
                                this.updateClockOffset(host);
                                return result;
                            }
                        } else {
                            throw new Exception(StringDecoder.decode("021803070304031312570503071703021B5601171B0013571119045722050013231E1B134D56", "wvwuvwwvv") + stratum);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Every failure surfaces as a plain Exception carrying only the message, or "" when
            // the message is null. The original type and cause are dropped.
            throw new Exception(e.getMessage() != null ? e.getMessage() : "");
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }
}
