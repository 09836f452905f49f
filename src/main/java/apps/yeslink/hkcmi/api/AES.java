package apps.yeslink.hkcmi.api;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wire encryption of the server protocol: AES/CBC/PKCS5Padding, carried as Base64 text. The key
 * and IV are the settings that the server shares.
 */
public class AES {
    public static String KEY = "hkcmi-app-key-16";
    public static String IV = "hkcmi-app-iv--16";

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    public String encrypt(byte[] plain) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain), Base64.NO_WRAP);
    }

    public String decrypt(String cipherText) throws Exception {
        return new String(decrypt_byte(cipherText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    /**
     * Takes the Base64 text as bytes; surrounding whitespace is ignored.
     */
    public byte[] decrypt_byte(byte[] cipherText) throws Exception {
        String text = new String(cipherText, StandardCharsets.UTF_8).trim();
        return cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.DEFAULT));
    }
}
