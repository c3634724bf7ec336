package com.dalvotix.hts.sif.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File utils for files. For the moment only a MD5-Sum comparer.
 * 
 */
public class FileHelper {

    /**
     * Files are equal, if MD5-Hashes(Sum) are equal.
     * TODO Find faster routine
     * 
     * @param fDat1 the first file
     * @param fDat3 the second file
     * 
     * @return true, if the MD5 sums are equal
     */
    public static boolean filesAreEqual(File fDat1, File fDat3) {
        // MD5 is required on every Java platform. If it were missing, md would stay null and
        // digest() would throw.
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // The whole file is read into memory, and the length must fit in an int. A missing file
        // reports length 0 and hashes as empty, so two missing files compare as equal.
        byte[] data1 = new byte[(int) fDat1.length()];
        InputStream inStream1 = null;
        try {
            inStream1 = new FileInputStream(fDat1);
            inStream1.read(data1);
            inStream1.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] data3 = new byte[(int) fDat3.length()];
        try {
            InputStream inStream3 = new FileInputStream(fDat3);
            inStream3.read(data3);
            inStream3.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // digest() resets md, so the same instance hashes the second file from a clean state.
        byte[] thedigest1 = md.digest(data1);
        byte[] thedigest3 = md.digest(data3);
        BigInteger bigInt1 = new BigInteger(1, thedigest1);
        BigInteger bigInt3 = new BigInteger(1, thedigest3);
        // Hex conversion drops leading zeros, but it does so for both digests the same way, so the
        // strings are equal exactly when the digests are.
        String dat1 = bigInt1.toString(16);
        String dat3 = bigInt3.toString(16);
        return dat1.equals(dat3) ? true : false;
    }
}
