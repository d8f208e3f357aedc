// Stand-in for the maker's log-store library (com.bytedance.frameworks.core.logstore), which no registry serves: a
// security provider whose SHA1PRNG is deterministic once seeded (what the old "Crypto" provider gave, removed in
// Android 7), so a password always yields the same key. Output: SHA-1 of (seed, block counter), block after block.
package com.bytedance.frameworks.core.logstore.internal.encrypt.base;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

public final class CryptoProvider extends Provider {
    public CryptoProvider() {
        super("Crypto", 1.0, "deterministic SHA1PRNG");
        put("SecureRandom.SHA1PRNG", SeededSha1Prng.class.getName());
    }

    public static final class SeededSha1Prng extends SecureRandomSpi {
        private byte[] mSeed = new byte[0];
        private long mCounter;
        private byte[] mBlock = new byte[0];
        private int mPos;

        @Override
        protected void engineSetSeed(byte[] seed) {
            byte[] joined = new byte[mSeed.length + seed.length];
            System.arraycopy(mSeed, 0, joined, 0, mSeed.length);
            System.arraycopy(seed, 0, joined, mSeed.length, seed.length);
            mSeed = joined;
            mCounter = 0;
            mPos = mBlock.length;
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            for (int i = 0; i < bytes.length; i++) {
                if (mPos >= mBlock.length) {
                    mBlock = nextBlock();
                    mPos = 0;
                }
                bytes[i] = mBlock[mPos++];
            }
        }

        private byte[] nextBlock() {
            try {
                MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                sha1.update(mSeed);
                long c = mCounter++;
                for (int i = 0; i < 8; i++) {
                    sha1.update((byte) (c >>> (8 * i)));
                }
                return sha1.digest();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return new SecureRandom().generateSeed(numBytes);
        }
    }
}
