package com.dalveren.shpssdk;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.dalveren.shpssdk.core.ntp.TimeSyncManager;
import com.dalveren.shpssdk.util.StringDecoder;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class SdkUtils {

    public static final int MAX_INPUT_LENGTH = 1000;
    private static final ArrayList<Character> charset = new ArrayList<>();
    public static final String placeholder = StringDecoder.decode("4447474647", "vvwvwvuuu");
    public static final String signatureKey = StringDecoder.decode("2F582414065A3614141206045825", "wuwuvwwww");
    public static final String payloadKey = StringDecoder.decode("2F5B251705583415151205055B33", "wvvvuuuvv");
    public static final String keyLong = StringDecoder.decode("3B18571E1B0619121B10190316021F1A1956131802191256131804551D1601175819161812592403041F1B105616181A59051E1A07131059041F060506131D5B00010100030200035B0102000303020101", "uwwwvvuwv");
    public static final String timestampKey = StringDecoder.decode("2D5B241606583614161005045A22", "uvwwvuwwu");


    public static final String labelA = StringDecoder.decode("474446", "vuvuwvvwu");
    public static final String labelB = StringDecoder.decode("444746", "uvwuuwuvw");
    public static final String labelC = StringDecoder.decode("444747", "uvuwuwwvv");
    public static final String labelD = StringDecoder.decode("474445", "vuvuvvvww");
    public static final String labelE = StringDecoder.decode("474642", "vwvvuuuvv");
    public static final String labelF = StringDecoder.decode("464640", "wwuvvvuvw");
    public static final String labelG = StringDecoder.decode("45584D5847", "wvuvwwuuu");

    private static final String unsetValue = null;

    static {
        initCharset();
    }

    private static void initCharset() {
        //0-9
        for (int c = '0'; c <= '9'; c++) {
            charset.add((char) c);
        }

        //a-z
        for (int c = 97; c <= 122; c++) {
            charset.add((char) c);
        }
    }

    /**
     * Builds the fallback map. length carries a numeric code that must parse as an int when no
     * synced time is available. In that case the code is raised by 1000, so 12 becomes 1012, and
     * the local clock supplies the time.
     */
    public static Map<String, String> buildParams(String length, int inputLength) {
        Map<String, String> params;
        params = new Hashtable<>();
        long timestamp = 0;
        String time = "";
        TimeSyncManager manager = TimeSyncManager.getInstance();
        String syncedToken = manager.getSyncedTimeToken();
        //判空处理
        if (TextUtils.isEmpty(syncedToken)) {
            int intLength = Integer.parseInt(length);
            int modifiedLength = Integer.sum(intLength, 1000);
            length = String.valueOf(modifiedLength);
            timestamp = System.currentTimeMillis();
            time = String.valueOf(timestamp / 1000);
            params.put(timestampKey, time);
        } else {
            // The synced token is read as epoch milliseconds and stored in whole seconds:
            // 1700000000999 becomes 1700000000. A non-numeric token throws out of this method.
            long timestampMillis = Long.parseLong(syncedToken);
            time = String.valueOf(timestampMillis / 1000);
            params.put(timestampKey, time);
        }

        String tmp1 = UUID.randomUUID().toString().replace(StringDecoder.decode("5A", "wwuuuuvuw"), "");
        String tmp2 = UUID.randomUUID().toString().replace(StringDecoder.decode("5A", "wvuwwvwww"), "").substring(0, 14);
        // Built from two fresh random UUIDs, so the payload and signature differ from call to call
        // even for the same input.
        String uuidStr = tmp1 + tmp2;

        String payload = StringDecoder.decode("4659", "wwvuvvwww") + Build.VERSION.SDK_INT
                + StringDecoder.decode("09", "uvuwwwwuw") + labelD
                + StringDecoder.decode("09", "uwvuvvuwu") + labelG
                + StringDecoder.decode("29", "vvuuvwvuu") + inputLength
                + StringDecoder.decode("0B", "wuuwuvuvu") + uuidStr
                + StringDecoder.decode("0B", "wuuwvvuuu") + StringDecoder.decode("4C4746", "uwvuvuvuv")
                + StringDecoder.decode("0B", "wvwwwvuww") + length;

        params.put(payloadKey, payload);

        String encodedText = sha1Hex(uuidStr);
        String key;
        // A 20-byte digest gives exactly 40 hex chars, and the key keeps the first 33. Any other
        // length, including the "" returned on failure, switches to a random key of the same 33
        // chars.
        if (encodedText.length() == 40) {
            key = encodedText.substring(0, encodedText.length() - 7);
        } else {
            key = randomAlphanumeric();
        }

        String value = Base64.encodeToString(key.getBytes(), Base64.URL_SAFE);
        params.put(signatureKey, value);
        return params;
    }

    private static String sha1Hex(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode("263D365847", "uuwuvuuww"));
            messageDigest.update(str.getBytes());

            final byte[] bytes = messageDigest.digest();
            final int len = bytes.length;

            // Allocate the length based on the resulting length above
            final char[] chars = new char[len * 2];

            final char[] hexChars = (StringDecoder.decode("46444744414241414D4F141714111211", "vuuwuwwvu")).toCharArray();

            int idx = 0;

            for (final byte b : bytes) {
                // A byte shifted with >>> is first widened with its sign, so the mask is needed to
                // keep the index within 0..15.
                chars[idx++] = hexChars[(b >>> 4) & 0x0F];
                chars[idx++] = hexChars[0x0F & b];
            }


            return new String(chars);
        } catch (Throwable e) {

        }

        return "";
    }

    private static String randomAlphanumeric() {
        Random random = new Random();
        StringBuilder builder = new StringBuilder();

        // 33 chars drawn from the 36 symbols initCharset loads (0-9 then a-z), matching the length
        // of the key taken from the digest.
        for (int i = 0; i < 33; i++) {
            // gets a random character sequence from charset
            builder.append(charset.get(random.nextInt(charset.size())));
        }
        return builder.toString();
    }

    /**
     * Null becomes "". Text longer than MAX_INPUT_LENGTH is replaced whole by placeholder rather
     * than cut, and exactly 1000 chars pass unchanged.
     */
    public static String truncate(String envInfo) {
        String result;
        if (envInfo == null) {
            result = "";
        } else if (envInfo.length() > MAX_INPUT_LENGTH) {
            result = placeholder;
        } else {
            result = envInfo;
        }

        return result;
    }

}
