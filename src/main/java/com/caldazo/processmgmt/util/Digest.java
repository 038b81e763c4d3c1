/*
 * Produces and verifies salted SHA digests of a key. getDigest hashes the key, some per-call bytes
 * and the static salt, then appends those per-call bytes after the 20-byte hash. checkDigest
 * rehashes the key with the bytes found after position 20 plus the same salt, then compares the
 * result to the first 20 bytes. Both sides read the same static salt, so a digest verifies only
 * where that salt matches.
 */
package com.caldazo.processmgmt.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Creates and checks salted SHA message digests.
 */
public final class Digest {
  /** cadena usada como salt */
  private static String salt = "SALT_PLACEHOLDER";
  private static final CTLogger logger = LoggingManager.getLogger(Digest.class);

  /**
   * Creates a message digest.
   */
  public static byte[] getDigest(byte[] key) {
    SecureRandom r = new SecureRandom();
    // The per-call bytes are the decimal text of the time plus a random int, so their length
    // varies; a 13-digit value gives 13 bytes and a 33-byte result.
    byte[] timeBytes = Long.toString(System.currentTimeMillis() + r.nextInt()).toString().getBytes();
    byte[] salt_bytes = salt.getBytes();
    try {
      MessageDigest algorithm = MessageDigest.getInstance("SHA");
      algorithm.reset();
      algorithm.update(key);
      algorithm.update(timeBytes);
      algorithm.update(salt_bytes);
      // digestOnly = solo los bytes digestados, para despues
      // guardar en digest = digestOnly + timeBytes
      byte digestOnly[] = algorithm.digest();
      byte digest[] = new byte[digestOnly.length + timeBytes.length];
      System.arraycopy(digestOnly, 0, digest, 0, digestOnly.length);
      System.arraycopy(timeBytes, 0, digest, digestOnly.length, timeBytes.length);
      logger.debug1("Successfully created digest.");

      return digest;
    } catch (NoSuchAlgorithmException nsae) {
      // An empty array always fails checkDigest, because checkDigest rejects anything shorter than
      // 20 bytes.
      return new byte[] {};
    }
  }

  /**
   * checks message digest
   */
  public static boolean checkDigest(byte[] key, byte[] digest) {
    // Twenty bytes is the SHA output size, so any shorter input cannot contain a stored hash.
    if (digest.length < 20) {
      logger.error(25, new Object[] { new Integer(digest.length) });
      return false;
    }
    byte salt_bytes[] = salt.getBytes();
    try {
      MessageDigest algorithm = MessageDigest.getInstance("SHA");
      algorithm.reset();
      algorithm.update(key);
      // the bytes after the 20-byte SHA digest are the ones mixed in on creation
      algorithm.update(digest, 20, digest.length - 20);
      algorithm.update(salt_bytes);
      byte[] newDigest = algorithm.digest();
      if (newDigest.length != 20) {
        logger.error(25, new Object[] { new Integer(digest.length) });
        return false;
      }
      // Only the leading 20 bytes are compared, because the trailing bytes already went into
      // newDigest and altering them changes the hash instead.
      for (int i = 0; i < 20; i++) {
        if (newDigest[i] != digest[i]) {
          logger.error(26, new Object[] { new Integer(i) });
          return false;
        }
      }
      return true;
    } catch (NoSuchAlgorithmException nsae) {
      nsae.printStackTrace(System.err);
      return false;
    }
  }

  private static char hex[] =
  {
    '0',
    '1',
    '2',
    '3',
    '4',
    '5',
    '6',
    '7',
    '8',
    '9',
    'A',
    'B',
    'C',
    'D',
    'E',
    'F'
  };

  private static String toHex(byte[] b) {
    if (b == null) {
      return "";
    }

    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < b.length; i++) {
      // Masking with 0x0f after the shift drops the sign bits a negative byte carries, so
      // (byte)0xA5 yields 'A' and then '5'.
      buf.append(hex[((int) b[i] >> 4) & 0x0f]); // higher 4 bits
      buf.append(hex[((int) b[i]) & 0x0f]); // lower 4 bits
    }
    return buf.toString();
  }
}
