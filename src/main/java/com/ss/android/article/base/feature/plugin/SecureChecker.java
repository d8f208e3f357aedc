/*
 * Checks that an archive is signed with the same certificate as the running app. The app's first
 * signature is hashed with SHA-1 once and kept in a static array as five bit-inverted 32-bit
 * words. checkApk reads every non-META-INF entry of the archive to collect its certificates and
 * requires all entries to carry the same set. It accepts the archive if any of those certificates
 * hashes to the same five words. The constructor runs init, so the array is ready before checkApk
 * compares anything.
 */
package com.ss.android.article.base.feature.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class SecureChecker {
    public static final String TAG = SecureChecker.class.getSimpleName();
    private Context mContext;
    /**
     * Shared by all instances: filled by the first constructor that can read the app signature,
     * then reused; stays null if that lookup fails.
     */
    private static long[] mDigestSigs;

    public SecureChecker(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // Skips the hashing once the static array holds values, so later instances reuse the first
        // result.
        if (mDigestSigs == null || mDigestSigs.length <= 0) {
            PackageManager pm = mContext.getPackageManager();
            String packagename = mContext.getPackageName();
            try {
                //GET_SIGNATURES = 64
                PackageInfo packageInfo = pm.getPackageInfo(packagename, 64);
                if (packageInfo != null) {
                    Signature[] signatures = packageInfo.signatures;
                    if (signatures != null && signatures.length > 0) {
                        byte[] data = signatures[0].toByteArray();
                        MessageDigest digest = MessageDigest.getInstance("SHA1");
                        digest.update(data);
                        data = digest.digest();
                        // A SHA-1 digest is 20 bytes, read here as five big-endian 32-bit words;
                        // each & 255 keeps a negative byte from sign-extending into the long.
                        for (int i = 0; i < 5; i++) {
                            long int0 = data[i * 4 + 0] & 255;
                            long int1 = data[i * 4 + 1] & 255;
                            long int2 = data[i * 4 + 2] & 255;
                            long int3 = data[i * 4 + 3] & 255;
                            long l = int0 << 24 | int1 << 16 | int2 << 8 | int3;

                            // XOR with all ones, then masking to 32 bits, gives the bitwise
                            // complement of the word, e.g. 0x12345678 becomes 0xEDCBA987.
                            long n = 0xFFFFFFFFFFFFFFFFL ^ l;
                            n = n & 0xFFFFFFFFL;

                            // Allocated on the first word, so the array exists only once a digest
                            // has actually been computed.
                            if (mDigestSigs == null || mDigestSigs.length < 5) {
                                mDigestSigs = new long[5];
                            }

                            mDigestSigs[i] = n;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns false rather than throwing for unreadable, unsigned or inconsistently signed
     * archives, because every Throwable is swallowed; only a null or empty path throws.
     */
    public boolean checkApk(String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            throw new IllegalArgumentException("apkPath is null or blank");
        }

        try {
            Signature[] signatures = getSignatureApk(apkPath);
            if (signatures == null || signatures.length <= 0) {
                return false;
            }

            boolean match = false;

            // One matching certificate is enough; the loop stops at the first match.
            for (int i = 0; i < signatures.length; i++) {
                Signature sign = signatures[i];
                match = checkSignature(sign);
                if (match) {
                    break;
                }
            }

            return match;
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * Hashes the certificate exactly as init hashes the app signature and compares word by word,
     * so both places must keep the same byte order and complement step.
     */
    private boolean checkSignature(Signature sign) throws Exception {

        byte[] data = sign.toByteArray();
        MessageDigest md = MessageDigest.getInstance("SHA1");
        data = md.digest(data);
        long n = 0;
        long[] s = mDigestSigs;
        boolean match = true;
        for (int j = 0; j < 5; j++) {
            // Masking with a long 0xff widens each byte before the shift, so the top byte shifted
            // by 24 stays positive.
            n = (long) ((data[j * 4 + 0] & (long) 0xff) << 24 |
                    (data[j * 4 + 1] & (long) 0xff) << 16 |
                    (data[j * 4 + 2] & (long) 0xff) << 8 |
                    (data[j * 4 + 3] & (long) 0xff));

            n = (long) (n ^ 0xFFFFFFFFFFFFFFFFL);
            n = n & 0xFFFFFFFFL;


            if (s[j] != n) {
                match = false;
                break;
            }
        }

        return match;
    }

    /**
     * Returns null when the archive has no signed content entries, when an entry has no
     * certificates, or when two entries disagree; otherwise returns one Signature per certificate
     * of the first entry.
     */
    private Signature[] getSignatureApk(String apkPath) throws Exception {
        Signature[] signs = null;
        Certificate[] certs = null;
        JarFile mJarFile = new JarFile(apkPath);
        try {
            byte[] readBuffer = new byte[8192];
            Enumeration entries = mJarFile.entries();

            while (entries.hasMoreElements()) {
                JarEntry je = (JarEntry) entries.nextElement();
                // Signature files under META-INF do not carry certificates themselves, so they are
                // left out of the comparison.
                if (je.isDirectory() || je.getName().startsWith("META-INF/"))
                    continue;

                Certificate[] tmpCerts = loadCertificates(mJarFile, je, readBuffer);
                if (tmpCerts == null) {
                    return signs;
                }

                if (certs == null) {
                    certs = tmpCerts;
                } else {
                    // Each certificate from the first entry must appear in this entry, and both
                    // arrays must have the same length; any difference rejects the whole archive.
                    for (int i = 0; i < certs.length; i++) {
                        boolean found = false;
                        for (int j = 0; j < tmpCerts.length; j++) {
                            if (certs[i] != null && certs[i].equals(tmpCerts[j])) {
                                found = true;
                                break;
                            }
                        }
                        if ((!found) || (certs.length != tmpCerts.length)) {

                            return signs;
                        }
                    }
                }
            }
        } finally {
            // The jar is closed on every path, including the early null returns inside the loop.
            mJarFile.close();
        }


        if (certs != null && certs.length > 0) {
            final int N = certs.length;
            signs = new Signature[certs.length];
            for (int i = 0; i < N; i++) {
                // Turns each certificate's encoded bytes into an Android Signature so
                // checkSignature can hash it the same way as the app's own signature.
                signs[i] = new Signature(certs[i].getEncoded());
            }
        }
        return signs;
    }

    /**
     * Reuses the caller's 8192-byte buffer for every entry; the bytes read are thrown away.
     */
    private static Certificate[] loadCertificates(JarFile jarFile, JarEntry je,
                                                  byte[] readBuffer) throws Exception {
        // We must read the stream for the JarEntry to retrieve
        // its certificates.
        InputStream is = new BufferedInputStream(jarFile.getInputStream(je));
        while (is.read(readBuffer, 0, readBuffer.length) != -1) {
            // not using
        }
        is.close();
        // A null result here tells getSignatureApk the entry is unsigned, which ends the scan.
        return je != null ? je.getCertificates() : null;
    }
}
