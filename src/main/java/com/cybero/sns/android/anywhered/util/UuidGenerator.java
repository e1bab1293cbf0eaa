/*
 * Produces a random identifier by hashing the host name, the current time in milliseconds and a
 * random long with MD5, keeping the hashed input in seed and the 32-digit lowercase hex digest in
 * digest. toString formats that digest as an uppercase UUID-style string.
 */
package com.cybero.sns.android.anywhered.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

public class UuidGenerator {

    /**
     * Seeds randomGenerator once in the static initializer; generate draws from it directly only
     * when secure is true.
     */
    private static SecureRandom seedGenerator = new SecureRandom();
    private static Random randomGenerator;
    /**
     * Stays null if the local host lookup fails, in which case StringBuffer appends the text null.
     */
    private static String hostName;
    public String seed = "";
    public String digest = "";

    static {
        long secureInitializer = seedGenerator.nextLong();
        randomGenerator = new Random(secureInitializer);
        try {
            hostName = InetAddress.getLocalHost().toString();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the Random path, not SecureRandom, for the random long.
     */
    public UuidGenerator() {
        generate(false);
    }

    /**
     * Each instance computes its values once, at construction; seed has the form host:time:rand
     * before hashing.
     */
    private void generate(boolean secure) {
        StringBuffer sbValueBeforeMD5 = new StringBuffer();
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Error: " + e);
        }
        try {
            long time = System.currentTimeMillis();
            long rand = 0;
            if (secure) {
                rand = seedGenerator.nextLong();
            } else {
                rand = randomGenerator.nextLong();
            }
            sbValueBeforeMD5.append(hostName).append(":")
                    .append(Long.toString(time)).append(":")
                    .append(Long.toString(rand));
            seed = sbValueBeforeMD5.toString();
            md5.update(seed.getBytes());
            byte[] array = md5.digest();
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < array.length; ++j) {
                // Masking turns the signed byte into 0 to 255; values below 0x10 get a leading
                // zero so every byte yields two digits, for example 0x0A gives 0a.
                int b = array[j] & 0xFF;
                if (b < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(b));
            }
            digest = sb.toString();
        } catch (Exception exc) {
            System.out.println("Error:" + exc);
        }
    }

    @Override
    public String toString() {
        // Splits the 32 hex digits into groups of 8, 4, 4, 4 and 12 characters joined by hyphens.
        String raw = digest.toUpperCase();
        StringBuffer sb = new StringBuffer();
        sb.append(raw.substring(0, 8)).append("-")
                .append(raw.substring(8, 12)).append("-")
                .append(raw.substring(12, 16)).append("-")
                .append(raw.substring(16, 20)).append("-")
                .append(raw.substring(20));
        return sb.toString();
    }
}
