// Stand-in for the maker's VESDK video encode settings (video editing SDK, served by no
// registry): the values a caller builds, read back by the recorder.
package com.ss.android.vesdk;

public class VEVideoEncodeSettings {
    public enum ENCODE_BITRATE_MODE { ENCODE_BITRATE_ABR, ENCODE_BITRATE_CRF, ENCODE_BITRATE_QP, ENCODE_BITRATE_VBR }

    public enum ENCODE_PROFILE { ENCODE_PROFILE_UNKNOWN, ENCODE_PROFILE_BASELINE, ENCODE_PROFILE_MAIN, ENCODE_PROFILE_HIGH }

    public enum ENCODE_STANDARD { ENCODE_STANDARD_H264, ENCODE_STANDARD_MPEG4 }

    private int usage;
    private boolean supportHwEnc;
    private ENCODE_BITRATE_MODE bitrateMode = ENCODE_BITRATE_MODE.ENCODE_BITRATE_ABR;
    private int bps = 4 * 1024 * 1024;
    private int swCRF = 15, swQP = 2;
    private int fps = 30;
    private int encodeProfile = ENCODE_PROFILE.ENCODE_PROFILE_BASELINE.ordinal();
    private int encodeStandard = ENCODE_STANDARD.ENCODE_STANDARD_H264.ordinal();
    private VESize videoRes = new VESize(576, 1024);
    private String description, comment;
    private boolean optRemuxWithCopy;

    public int getUsage() {
        return usage;
    }

    public boolean isSupportHwEnc() {
        return supportHwEnc;
    }

    public ENCODE_BITRATE_MODE getBitrateMode() {
        return bitrateMode;
    }

    public int getBps() {
        return bps;
    }

    public int getSwCRF() {
        return swCRF;
    }

    public int getSwQP() {
        return swQP;
    }

    public int getFps() {
        return fps;
    }

    public int getEncodeProfile() {
        return encodeProfile;
    }

    public int getEncodeStandard() {
        return encodeStandard;
    }

    public VESize getVideoRes() {
        return videoRes;
    }

    public String getDescription() {
        return description;
    }

    public String getComment() {
        return comment;
    }

    public boolean isOptRemuxWithCopy() {
        return optRemuxWithCopy;
    }

    public static class Builder {
        private final VEVideoEncodeSettings settings = new VEVideoEncodeSettings();

        public Builder(int usage) {
            settings.usage = usage;
        }

        public Builder setSupportHwEnc(boolean support) {
            settings.supportHwEnc = support;
            return this;
        }

        public Builder setVideoBitrate(ENCODE_BITRATE_MODE mode, int value) {
            settings.bitrateMode = mode;
            if (mode == ENCODE_BITRATE_MODE.ENCODE_BITRATE_CRF) {
                settings.swCRF = value;
            } else if (mode == ENCODE_BITRATE_MODE.ENCODE_BITRATE_QP) {
                settings.swQP = value;
            } else {
                settings.bps = value;
            }
            return this;
        }

        public Builder setFps(int fps) {
            settings.fps = fps;
            return this;
        }

        public VEVideoEncodeSettings build() {
            return settings;
        }
    }
}
