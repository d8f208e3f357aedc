package cn.lorriren.utils.bloomfilter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Bloom filter over strings sized for the expected count at a 1% false-positive rate. Bit
 * positions come from the MD5 of the text (double hashing), so equal id sets give equal bit sets.
 */
public class MyBloomFilter {

    private static final double FPP = 0.01;

    private final byte[] bitSet;
    private final int numBits;
    private final int numHashes;

    public MyBloomFilter(int expectedInsertions) {
        int n = Math.max(1, expectedInsertions);
        long bits = (long) Math.ceil(-n * Math.log(FPP) / (Math.log(2) * Math.log(2)));
        numBits = (int) Math.max(8, Math.min(bits, Integer.MAX_VALUE - 7));
        numHashes = Math.max(1, (int) Math.round((double) numBits / n * Math.log(2)));
        bitSet = new byte[(numBits + 7) / 8];
    }

    public void addLongAsString(long value) {
        add(String.valueOf(value));
    }

    public void add(String text) {
        byte[] md5;
        try {
            md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        long h1 = toLong(md5, 0);
        long h2 = toLong(md5, 8);
        for (int i = 0; i < numHashes; i++) {
            int bit = (int) (((h1 + i * h2) & Long.MAX_VALUE) % numBits);
            bitSet[bit >>> 3] |= (byte) (1 << (bit & 7));
        }
    }

    public byte[] getBitSet() {
        return bitSet;
    }

    private static long toLong(byte[] bytes, int from) {
        long v = 0;
        for (int i = from; i < from + 8; i++) {
            v = (v << 8) | (bytes[i] & 0xFF);
        }
        return v;
    }
}
