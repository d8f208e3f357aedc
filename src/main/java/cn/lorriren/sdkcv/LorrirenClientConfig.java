/*
 * Holds the SDK's file directory, which only the nested Builder can set. build copies the
 * builder's current value into a new config, so later setFileDir calls leave configs already built
 * unchanged, and an unset path stays null.
 */
package cn.lorriren.sdkcv;

public class LorrirenClientConfig {

    private String fileDir;

    public String getFileDir() {
        return fileDir;
    }

    @Override
    public String toString() {
        return "LorrirenClientConfig|fileDir:" + fileDir;
    }

    public static class Builder {

        private String fileDir;

        public Builder() {

        }

        public Builder setFileDir(String path) {
            fileDir = path;
            return this;
        }

        public LorrirenClientConfig build() {
            LorrirenClientConfig lorrirenClientConfig = new LorrirenClientConfig();
            lorrirenClientConfig.fileDir = fileDir;
            return lorrirenClientConfig;
        }

    }
}
