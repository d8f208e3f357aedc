// Stand-in for the maker's base-library MultiPart (com.ss.android.common.http.multipart), which no registry
// serves: the parts of a multipart/form-data body (text, bytes with a file name, or a file).
package com.ss.android.common.http.multipart;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiPart {

    public interface Ipart {
        String getName();

        Object getValue();
    }

    public static class StringPart implements Ipart {
        private final String name;
        private final String value;

        public StringPart(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Object getValue() {
            return value;
        }
    }

    public static class DataPart implements Ipart {
        private final String name;
        private final byte[] data;
        private final String fileName;

        public DataPart(String name, byte[] data, String fileName) {
            this.name = name;
            this.data = data;
            this.fileName = fileName;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Object getValue() {
            return data;
        }

        public String getFileName() {
            return fileName;
        }
    }

    public static class FilePart implements Ipart {
        private final String name;
        private final File file;

        public FilePart(String name, File file) {
            this.name = name;
            this.file = file;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Object getValue() {
            return file;
        }
    }

    private final List<Ipart> mMultiPartSet = new ArrayList<>();

    public MultiPart addPart(Ipart part) {
        if (part != null) {
            mMultiPartSet.add(part);
        }
        return this;
    }

    public List<Ipart> getmMultiPartSet() {
        return mMultiPartSet;
    }
}
