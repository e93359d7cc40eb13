package keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import store2.StoreLogger;

/**
 * An utility class to manage secret key.
 */
public class SecretKeyUtils {

    /**
     * Create a secret key.
     */
    public synchronized static void createSecretKey() {
        // Check secret key exists
        SecretKey key = loadSecretKey();
        // Returns early when a key exists, so repeated calls never replace it. The method is
        // synchronized, so concurrent callers cannot both find no key and both create one.
        if (key != null) return;
        // Create key and store it in the KeyStore
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            SecureRandom rng = new SecureRandom();
            keyGenerator.init(new KeyGenParameterSpec.Builder("secret_key_alias",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).build(), rng);
            SecretKey secretKey= keyGenerator.generateKey();
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // A KeyStore must be loaded before use; load(null) does this without a stream or
            // password.
            keyStore.load(null);
            KeyStore.Entry entry = new KeyStore.SecretKeyEntry(secretKey);
            // Stored under the alias that loadSecretKey reads. Any caught failure is only logged,
            // which leaves no key stored.
            keyStore.setEntry("secret_key_alias", entry, null);
        } catch (NoSuchAlgorithmException | NoSuchProviderException | KeyStoreException | CertificateException | IOException | InvalidAlgorithmParameterException e) {
            StoreLogger.log(1, "General key error: " + e.toString());
        }
    }

    /**
     * Get stored secret key.
     * @return Returns null on error
     */
    public static SecretKey loadSecretKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // If a different entry type is stored under this alias, the cast throws
            // ClassCastException, which this method does not catch.
            KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry("secret_key_alias", null);
            if (entry != null) return entry.getSecretKey();
            StoreLogger.log(1, "Get random key error: key entry not found.");
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException| UnrecoverableEntryException e) {
            StoreLogger.log(1, "Get random key error: " + e.toString());
        }
        // Every caught failure, and a missing entry, gives null after logging.
        return null;
    }

    /**
     * Returns the stored secret key's encoded bytes as a string, or an empty string if there is no key.
     */
    public static String getSecretKeyString() {
        SecretKey key = loadSecretKey();
        if (key != null) {
            // The key bytes are Base64-encoded; a key without an encoded form gives an empty string.
            byte[] encoded = key.getEncoded();
            if (encoded != null) {
                return Base64.encodeToString(encoded, Base64.NO_WRAP);
            }
            StoreLogger.log(1, "Secret key has no encoded form");
            return "";
        }
        StoreLogger.log(1, "Secret key is null");
        return "";
    }
}
