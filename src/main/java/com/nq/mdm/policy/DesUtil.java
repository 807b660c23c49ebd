package com.nq.mdm.policy;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class DesUtil {
  private static final String DES_KEY = "DES_KEY_PLACEHOLDER";

  public static String decrypt(String value) {
    String result = value;
    try {
      byte[] encrypted = hexToBytes(value);
      result = new String(decryptBytes(encrypted));
      return result;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  private static byte[] decryptBytes(byte[] value) throws InvalidKeyException, NoSuchAlgorithmException,
      BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    Key key = buildKey(DES_KEY.getBytes());
    Cipher cipher = Cipher.getInstance("DES");
    cipher.init(Cipher.DECRYPT_MODE, key);
    return cipher.doFinal(value);
  }

  public static String encrypt(String value) {
    String result = value;
    try {
      byte[] plain = value.getBytes();
      Key key = buildKey(DES_KEY.getBytes());
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(Cipher.ENCRYPT_MODE, key);
      byte[] encrypted = cipher.doFinal(plain);
      int length = encrypted.length;
      StringBuffer buffer = new StringBuffer(length * 2);
      for (int index = 0;; index++) {
        if (index >= length) {
          result = buffer.toString();
          return result;
        }
        int byteValue = encrypted[index];
        while (byteValue < 0) {
          byteValue += 256;
        }
        if (byteValue < 16) {
          buffer.append("0");
        }
        buffer.append(Integer.toString(byteValue, 16));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  // Uses the first 8 bytes of the given value as the DES key, zero-padded.
  private static Key buildKey(byte[] value) {
    byte[] keyBytes = new byte[8];
    for (int i = 0;; i++) {
      if ((i >= value.length) || (i >= keyBytes.length)) {
        return new SecretKeySpec(keyBytes, "DES");
      }
      keyBytes[i] = value[i];
    }
  }

  private static byte[] hexToBytes(String value) {
    byte[] hexBytes = value.getBytes();
    int length = hexBytes.length;
    byte[] result = new byte[length / 2];
    for (int j = 0;; j += 2) {
      if (j >= length) {
        return result;
      }
      String hexPair = new String(hexBytes, j, 2);
      result[(j / 2)] = (byte) Integer.parseInt(hexPair, 16);
    }
  }
}
