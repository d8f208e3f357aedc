/*
 * Static helpers for files on Android: existence and deletion checks, recursive listing and
 * sizing, stream and file copying, size and speed text, and content sniffing that maps the first
 * 12 bytes of a file to a MIME type and an extension. Sniffing flows from guessMimeOfFile or
 * guessMimeOfStream into guessMime, which runs the signature checks in a fixed order, and
 * guessFileExtension then maps that result to an extension constant. Shared static state is the
 * default directory set through setDefaultFileDir and read by getFilePath and copyFileIfNeed, and
 * nameMax, which fixFileName compares name lengths against. Class initialisation creates the glide
 * cache folder and reads the file-name limit of external storage, so CtxUtil.appContext() must be
 * usable before any member here is first touched. MediaStore and FileProvider helpers turn files
 * into content URIs and grant the apps that handle an intent access to them.
 */
package cn.lorriren.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.system.Os;
import android.system.StructStatVfs;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class FileUtils {
    /**
     * Extensions carry the leading dot, so the path checks build "." + extension before comparing,
     * and guessFileExtension returns these constants directly.
     */
    public  static final String EXT_GIF      = ".gif";
    public  static final String EXT_PNG      = ".png";
    public  static final String EXT_BMP      = ".bmp";
    public  static final String EXT_WEBP     = ".webp";
    public  static final String EXT_JPEG     = ".jpeg";
    public  static final String EXT_JPG      = ".jpg";
    public  static final String EXT_MP4      = ".mp4";
    public  static final String EXT_3GP      = ".3gp";
    public  static final String EXT_MOV      = ".mov";
    public  static final String EXT_HEIC     = ".heic";
    public  static final String EXT_HEIF     = ".heif";
    /**
     * guessMime only ever returns the GIF, JPG, PNG, BMP, WEBP, AVC or 3GP constant or an empty
     * string; the other MIME strings are only matched when a caller passes them to
     * guessFileExtensionByMime.
     */
    public  static final String MIME_GIF     = "image/gif";
    public  static final String MIME_PNG     = "image/png";
    public  static final String MIME_BMP     = "image/bmp";
    public  static final String MIME_WEBP    = "image/webp";
    public  static final String MIME_JPG     = "image/jpeg";
    public  static final String MIME_MP4     = "video/mp4";
    public  static final String MIME_3GP     = "video/3gpp";
    public  static final String MIME_MOV     = "video/quicktime";
    public  static final String MIME_AVC     = "video/avc";
    public  static final String MIME_FYUSE   = "fyuse/fyuse";
    public  static final String MIME_UNKNOWN = "";

    /**
     * Keeps a name whose character count fits within nameMax; a longer one becomes the MD5 text
     * from DigestUtils plus a dot and the old suffix, e.g. a 300-character name ending in ".mp4"
     * becomes "<md5>.mp4" when nameMax is 255. The length is counted in chars, while nameMax comes
     * from the file-system limit read in the static block.
     */
    public static String fixFileName(String fileName){
        if(!TextUtils.isEmpty(fileName) && fileName.length() <= nameMax) {
            return fileName;
        }
        return DigestUtils.getStringMd5(fileName) + "." + getSuffixName(fileName);
    }


    /**
     * 检查某个文件是否存在
     * @param path 文件路径
     * @return true:存在 false：不存在
     */
    public static boolean exists(@Nullable String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean exists(@Nullable File path) {
        return path != null && path.exists();
    }

    /**
     * 检查某文件是否有效（存在并且大小非0）
     * @param path 文件路径
     * @return true:存在且有效 false:文件不存在或者大小为0
     */
    public static boolean isValid(@Nullable String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        final File f = new File(path);
        return f.exists() && 0 != f.length();
    }

    /**
     * 删除文件
     * @param path 文件路径
     * @return true删除成功
     */
    public static boolean delete(@Nullable String path) {
        // An empty path and an already missing file both report success, so true means nothing is
        // left at the path rather than that a delete happened; only a failed File.delete is logged
        // and returns false.
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        final File file = new File(path);

        if (!file.exists()) {
            return true;
        }

        boolean result = file.delete();
        if (!result) {
            LogUtils.e(TAG, "delete() false:" + path + " exist:" + file.exists());
        }

        return result;
    }

    public static boolean delete(@Nullable File file) {
        // Same rule as the String overload, without logging: null or missing counts as deleted.
        return file == null || !file.exists() || file.delete();
    }

    static public void deleteRecursive(@NonNull File fileOrDirectory) {
        // Children are removed before their parent because File.delete only removes an empty
        // directory; when listFiles returns null the parent delete is still attempted. Every
        // delete result is ignored, so a caller must check existence afterwards to learn whether
        // the tree is gone.
        if (fileOrDirectory.isDirectory()) {
            final File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }

        fileOrDirectory.delete();
    }

    public static boolean isVideo(File file){
        // Decides by name only and is case-sensitive, so "clip.MP4" is not a video here, while
        // isValidVideoByPath, which lowercases, accepts it.
        return file.getName().endsWith(EXT_MP4) || file.getName().endsWith(EXT_3GP) || file.getName().endsWith(EXT_MOV);
    }

    public static List<File> listFiles(@NonNull String fileDir) {
        return listFiles(new File(fileDir));
    }

    /**
     * Flattens a tree depth first into regular files only; directories themselves are never added,
     * and a path that is neither a file nor a directory, such as a missing one, gives an empty
     * list. Order within a directory follows File.listFiles, which guarantees none.
     */
    public static List<File> listFiles(@NonNull File fileOrDir) {
        final List<File> files = new ArrayList<>();

        if (fileOrDir.isFile()) {
            files.add(fileOrDir);
        }else if(fileOrDir.isDirectory()){
            final File[] fs  = fileOrDir.listFiles();
            for(int i = 0; i < fs.length; ++i){
                files.addAll(listFiles(fs[i]));
            }
        }

        return files;
    }

    /**
     * 确保在相册中不会扫到一些不想要的文件
     * @param path 目录路径
     */
    public static boolean makeSureNoMedia(String path) {
        // The directory is created first so the marker file has a parent; the result is not
        // checked here, and a directory that could not be made shows up as createNewFile throwing
        // and false being returned.
        FileUtils.makeSurePath(path);
        // Avoids a doubled slash: "/a/b" and "/a/b/" both give "/a/b/.nomedia".
        String fileName = path.charAt(path.length() - 1) == '/' ? ".nomedia" : "/.nomedia";

        final File nomedia = new File(path + fileName);
        try {
            // An existing marker counts as success, so repeated calls do not fail or create
            // anything new.
            if (nomedia.exists() || nomedia.createNewFile()) {
                return true;
            }
        } catch (Throwable t) {
            LogUtils.e(TAG, t.getStackTrace().toString());
        }
        return false;
    }

    /**
     * 创建必要的目录
     * @param dir 文件目录
     * @return 创建是否成功
     */
    public static boolean makeSurePath(String dir) {
        final File pathFile = new File(dir);
        return makeSurePath(pathFile);
    }

    public static boolean makeSurePath(File file){
        // True if anything already exists at the path, even a regular file, or if mkdirs created
        // the directory together with all missing parents.
        return file.exists() || file.mkdirs();
    }

    /**
     * @param len 文件长度（Byte）
     * @return 文件长度描述（KB/MB）
     */
    @NonNull
    public static String getFileSizeString(long len) {
        // Thresholds below are strict, so exactly 1024 prints "1024 B" and exactly 1048576 prints
        // "1024 KB"; zero is the only small value labelled in MB.
        if (0 == len) {
            return "0 MB";
        }

        if (len > 1024 * 1024 * 1024) {
            final float unit = len / 1024.0f / 1024.0f / 1024.0f;
            return String.format(Locale.getDefault(),"%.2f GB", unit);
        }

        if (len > 1024 * 1024) {
            final float unit = len / 1024.0f / 1024.0f;
            return String.format(Locale.getDefault(), "%.2f MB", unit);
        }

        if (len > 1024) {
            final float unit = len / 1024.0f;
            // KB uses no decimals and rounds half up, e.g. 1536 bytes is 1.5 KB and prints "2 KB",
            // while MB and GB keep two decimals.
            return String.format(Locale.getDefault(), "%.0f KB", unit);
        }else{
            // Covers 1 to 1024 bytes and also any negative length, printed unscaled.
            return String.format(Locale.getDefault(),"%d B",len);
        }
    }

    /**
     * 转换实际下载速度
     * @param len 下载速度
     * @return 速度描述
     */
    public static String getSpeedString(double len) {
        // Same strict thresholds as getFileSizeString but every unit keeps two decimals, e.g. 2048
        // gives "2.00 KB/s" and 3145728 gives "3.00 MB/s"; there is no GB step.
        if (len == 0) {
            return "0 B/s";
        }

        if (len > 1024 * 1024) {
            final double unit = len / 1024 / 1024;
            return String.format(Locale.getDefault(), "%.2f MB/s", unit);
        }

        if (len > 1024) {
            final double unit = len / 1024;
            return String.format(Locale.getDefault(), "%.2f KB/s", unit);
        }

        return String.format(Locale.getDefault(), "%.2f B/s", len);
    }

    /**
     * 检查SD卡是否可以读写
     * @return true 可以读写 false 不可以读写
     */
    public static boolean isSdCardWriteable() {
        // Only the fully mounted read-write state counts; a read-only mount and every other state
        // return false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @NonNull
    public static String read(InputStream inputStream){
        // InputStreamReader without a charset decodes with the platform default, so the text must
        // be in that encoding.
        BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8192];
        int readCount;
        try {
            // Reads until read returns -1; an IOException is only logged, and the characters read
            // before it are still returned.
            while ((readCount = bufReader.read(buf, 0, buf.length)) > 0) {
                sb.append(buf, 0, readCount);
            }
        } catch (IOException e) {
            LogUtils.w(TAG, "read stream error");
        }finally {
            IOUtils.close(bufReader);
        }
        return sb.toString();
    }

    /**
     * @param content 要写入文件中的内容
     * @param file 要写入的文件
     */
    public static boolean write(String content, File file) {
        try{
            // FileWriter truncates an existing file and encodes with the platform default charset.
            final BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);    //writes string to file
            IOUtils.close(writer);
        }catch(IOException e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The length is taken before reading and capped at Integer.MAX_VALUE because a Java array is
     * int-indexed.
     */
    public static byte[] readBytesFromFile(File file) throws IOException {
        final InputStream is = new FileInputStream(file);
        final long length = file.length();
        if (length > Integer.MAX_VALUE) {
            throw new IOException("Could not completely read file " + file.getName() + " as it is too long (" + length
                    + " bytes, max supported 2147483647)");
        }

        final byte[] bytes = new byte[(int) length];
        int offset = 0;
        int numRead;
        // A single read may return fewer bytes than asked, so it loops, advancing offset, until
        // the array is full or the stream ends; a file that shrank after its length was taken
        // triggers the exception below.
        while (offset < bytes.length) {
            numRead = is.read(bytes, offset, bytes.length - offset);
            if (numRead < 0) {
                break;
            }
            offset += numRead;
        }

        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " + file.getName());
        }

        is.close();
        return bytes;
    }

    /**
     * Each of these headers is matched from offset 0 by checkSignature, except WEBP and H264,
     * which are only read in part by their own checks.
     */
    private static final byte[] GIF87A  = new byte[]{ (byte)'G', (byte)'I', (byte)'F', (byte)'8', (byte)'7', (byte)'a' };
    private static final byte[] GIF89A  = new byte[]{ (byte)'G', (byte)'I', (byte)'F', (byte)'8', (byte)'9', (byte)'a' };
    private static final byte[] JPEG    = new byte[]{ (byte)0xFF, (byte)0xD8, (byte)0xFF };
    private static final byte[] PNG     = new byte[]{ (byte)0x89, (byte)0x50, (byte)0x4E, (byte)0x47, (byte)0x0D, (byte)0x0A, (byte)0x1A, (byte)0x0A };
    private static final byte[] BMP     = new byte[]{ (byte)0x42, (byte)0x4D };
    private static final byte[] WEBP    = new byte[]{ (byte)0x52, (byte)0x49, (byte)0x46, (byte)0x46, (byte)0x57, (byte)0x45, (byte)0x42, (byte)0x50 };
    // RIFF.****WEBPVP8

    private static final byte[] H264    = new byte[]{ 0, 0, 0, 0, 0x66, 0x74, 0x79, 0x70 };
    private static final byte[] SIGNATURE_3GP = new byte[]{ 0x66, 0x74, 0x79, 0x70, 0x33, 0x67 };

    /**
     * 通过读取文件头来判断文件的MIME类型（不完善）
     * @param file 需要判断的文件
     * @return MIME or empty string
     */
    @NonNull
    public static String guessMimeOfFile(String file) {
        final String LOG_MSG1 = "unknown mime: ";
        String mime = "";
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(new File(file)));
            // The buffer is always 12 bytes, whatever the single read fills; unfilled positions
            // stay zero and are compared as such. Any failure, including a missing file, is logged
            // and leaves the empty result.
            byte[] buffer = new byte[12];
            is.read(buffer);
            mime = guessMime(buffer);
        } catch(Throwable t) {
            t.printStackTrace();
            LogUtils.e(TAG, LOG_MSG1 + file);
        }finally {
            IOUtils.close(is);
        }

        return mime;
    }

    /**
     * Same 12-byte sniff as guessMimeOfFile but on a caller's stream; the wrapper around it is
     * passed to IOUtils.close when done.
     */
    public static String guessMimeOfStream(InputStream inputStream) {
        final String LOG_MSG1 = "unknown mime for inputStream";
        String mime = "";
        BufferedInputStream is = null;
        try {
            is = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[12];
            is.read(buffer);
            mime = guessMime(buffer);
        } catch(Throwable t) {
            t.printStackTrace();
            LogUtils.e(TAG, LOG_MSG1);
        }finally {
            IOUtils.close(is);
        }

        return mime;
    }

    /**
     * 通过文件的头部内容判断文件的类型
     * @param buffer 文件的header
     * @return MIME type or empty string
     */
    @NonNull
    public static String guessMime(@NonNull byte[] buffer) {
        // Checks run in a fixed order and the first match wins; GIF accepts both the 89a and 87a
        // variants. The 12-byte buffer from the two sniffing methods satisfies the exact length
        // that checkWebpSignature and checkH264Signature require.
        if(checkSignature(buffer, GIF89A) || checkSignature(buffer, GIF87A)) {
            return MIME_GIF;
        }
        if(checkSignature(buffer, JPEG)) {
            return MIME_JPG;
        }
        if(checkSignature(buffer, PNG)) {
            return MIME_PNG;
        }
        if(checkSignature(buffer, BMP)) {
            return MIME_BMP;
        }
        if(checkWebpSignature(buffer)) {
            return MIME_WEBP;
        }
        // Any header whose bytes 4 to 7 equal those of the H264 table is reported as video/avc
        // before the 3GP check is tried.
        if(checkH264Signature(buffer)) {
            return MIME_AVC;
        }
        if(checkSignature(buffer, SIGNATURE_3GP)) {
            return MIME_3GP;
        }
        return "";
    }

    /**
     * 通过文件头部内容，识别文件扩展名，如果无法识别则返回.jpg
     * 支持的格式：
     * png gif webp bmp jpg mp4 3gp mov
     * @param file 文件绝对路径
     * @return 扩展名
     */
    public static String guessFileExtension(String file) {
        // Sniffs the file content and ignores its current name, so a PNG named photo.jpg still
        // yields .png.
        final String fileMime = FileUtils.guessMimeOfFile(file);
        if (MIME_GIF.equals(fileMime)) {
            return EXT_GIF;
        }else if (MIME_PNG.equals(fileMime)) {
            return EXT_PNG;
        }else if (MIME_BMP.equals(fileMime)) {
            return EXT_BMP;
        }else if (MIME_WEBP.equals(fileMime)) {
            return EXT_WEBP;
        }else if (MIME_JPG.equals(fileMime)) {
            return EXT_JPG;
        }else if (MIME_3GP.equals(fileMime)) {
            return EXT_3GP;
        }else if (MIME_AVC.equals(fileMime)) {
            return EXT_MP4;
        }else if(MIME_MOV.equals(fileMime)) {
            return EXT_MOV;
        }

        // 无法识别或者jpg 返回jpg
        return EXT_JPG;
    }

    /**
     * 通过fileMime获取扩展名
     * @param fileMime 文件MIME
     * @return 扩展名
     */
    public static String guessFileExtensionByMime(String fileMime) {
        // Maps a declared MIME string by exact, case-sensitive match; unlike guessFileExtension it
        // also accepts video/mp4. Null or any other value yields .jpg, e.g. "image/heic" gives
        // ".jpg".
        if (MIME_GIF.equals(fileMime)) {
            return EXT_GIF;
        }else if (MIME_PNG.equals(fileMime)) {
            return EXT_PNG;
        }else if (MIME_BMP.equals(fileMime)) {
            return EXT_BMP;
        }else if (MIME_WEBP.equals(fileMime)) {
            return EXT_WEBP;
        }else if (MIME_JPG.equals(fileMime)) {
            return EXT_JPG;
        }else if (MIME_3GP.equals(fileMime)) {
            return EXT_3GP;
        }else if (MIME_AVC.equals(fileMime) || MIME_MP4.equals(fileMime)) {
            return EXT_MP4;
        }else if(MIME_MOV.equals(fileMime)) {
            return EXT_MOV;
        }
        return EXT_JPG;
    }

    public static boolean safeMove(File from, File to){
        // Deletes the source only after safeCopy reports success, including the case where
        // safeCopy skipped copying because an equal-length file was already at the destination;
        // the delete result becomes the return value.
        return safeCopy(from, to) && from.delete();
    }

    /**
     * 安全的拷贝文件
     * @param from from
     * @param to to
     * @return 拷贝是否成功
     */
    public static boolean safeCopy(File from, File to) {
        // Missing destination folders are created first; the mkdirs result is not checked, and a
        // failure surfaces through createNewFile or the copy.
        final File toParent = to.getParentFile();
        if(!toParent.exists()) {
            toParent.mkdirs();
        }

        // An existing destination with the same byte length is treated as already copied, without
        // comparing content: a 10-byte source over a different 10-byte file leaves that file
        // unchanged and returns true.
        if (to.exists() && to.length() == from.length()) {
            return true;
        }

        try {
            to.createNewFile();
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }

        try {
            // copy throws on failure, so this try turns that into false; a partly written
            // destination is left in place.
            copy(from, to);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Boolean wrapper around copy: an IOException is logged and mapped to false, and copy has
     * already handed both streams to IOUtils.close.
     */
    public static boolean safeCopy(InputStream is, OutputStream os) {
        try {
            copy(is, os);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void copy(File from, File to) throws IOException {
        // Opens both files and hands them to the stream copy, which takes care of closing them;
        // FileOutputStream truncates the target.
        copy(new FileInputStream(from), new FileOutputStream(to));
    }

    public static void copy(InputStream is, OutputStream os) throws IOException {
        // Copies in 32 KiB chunks until read returns -1, then flushes; the finally block passes
        // both streams to IOUtils.close whether or not an exception occurred, so this method owns
        // the streams it is given.
        byte[] buf = new byte[32768];
        try {
            int c;
            while ((c = is.read(buf)) != -1) {
                os.write(buf, 0, c);
            }
            os.flush();
        } finally {
            IOUtils.close(is);
            IOUtils.close(os);
        }
    }

    /**
     * 与文件头匹配
     * @param header 待匹配的文件头
     * @param signature 特征字
     * @return true 匹配 false 不匹配
     */
    private static boolean checkSignature(byte[] header, byte[] signature) {
        // A header shorter than the signature can never match, which also keeps the index loop
        // below in bounds.
        if(header == null || signature == null
                || header.length < signature.length) {
            return false;
        }

        // Compares byte by byte from offset 0 and ignores header bytes past the signature, e.g.
        // the 12-byte buffer matches the 3-byte JPEG table on its first 3 bytes alone.
        for(int i = 0; i < signature.length; ++i) {
            if(header[i] != signature[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * RIFF.****WEBP
     * @param buffer buffer
     * @return true: WEBP
     */
    private static boolean checkWebpSignature(byte[] buffer) {
        byte[] signature = WEBP;
        if(buffer == null) {
            return false;
        }

        // Requires exactly 12 bytes because the tail check indexes from the end of the buffer, so
        // positions 8 to 11 line up with the last four bytes of the WEBP table.
        if(buffer.length != 12) {
            return false;
        }

        // Positions 0 to 3 must equal the table's first four bytes; positions 4 to 7 are never
        // checked.
        for(int i = 0; i < 4; ++i) {
            if(buffer[i] != signature[i]) {
                return  false;
            }
        }

        // i counts back from both ends: i = 0 compares buffer[11] with WEBP[7], and i = 3 compares
        // buffer[8] with WEBP[4].
        for(int i = 0; i < 4; ++i) {
            if(buffer[buffer.length - i - 1] != signature[signature.length - i - 1]) {
                return false;
            }
        }

        return true;
    }

    // 4-8: ftyp
    private static boolean checkH264Signature(byte[] buffer) {
        byte[] signature = H264;
        if(buffer == null) {
            return false;
        }

        // Same fixed 12-byte length rule as the WEBP check.
        if(buffer.length != 12) {
            return false;
        }

        // Only positions 4 to 7 are compared, so the leading zeros in the table are never checked
        // and bytes 0 to 3 can hold anything.
        for(int i = 4; i < 8; ++i) {
            if(buffer[i] != signature[i]) {
                return  false;
            }
        }

        return true;
    }

    /**
     * 文件后缀名
     * @param file file
     * @return 后缀名
     */
    public static String getSuffixName(File file) {
        return getSuffixName(file.getName());
    }

    /**
     * 获取文件后缀名
     * @param fileName 文件名
     * @return （无后缀则返回文件名的最后一个字符）
     */
    public static String getSuffixName(String fileName) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(fileName)) {
            return fileName;
        }

        // With a dot, the text after the last dot is returned, e.g. "a.tar.gz" gives "gz"; without
        // a dot, the last character is returned, e.g. "abc" gives "c".
        int index = fileName.lastIndexOf(".");
        if (index < 0) {
            index = fileName.length() - 1;
        } else {
            ++index;
        }

        return fileName.substring(index);
    }

    /**
     * 获取文件无后缀名称
     * @param file 文件
     * @return （无后缀则返回去掉最后一个字符的文件名）
     */
    public static String getPrefixName(File file) {
        final String name = file.getName();
        // A dot at index 0 counts as no dot, so ".hidden" gives ".hidde", "abc" gives "ab" and
        // "a.txt" gives "a".
        int index = name.lastIndexOf(".");
        if(index < 1) {
            index = name.length() - 1;
        }

        return name.substring(0, index);
    }

    /**
     * Reads the raw resource line by line with the platform default charset; line terminators are
     * dropped, and an IOException is logged while the lines already read are kept.
     */
    public static List<String> readRawData(Context context, int rawResId) {
        final InputStream inputStream = context.getResources().openRawResource(rawResId);
        BufferedReader reader = null;
        List<String> strings = new ArrayList<>();
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = reader.readLine();
            while (line != null) {
                strings.add(line);
                line = reader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return strings;
    }

    public static boolean isDirectory(String path) {
        return !TextUtils.isEmpty(path) && (new File(path).exists()) && new File(path).isDirectory();
    }

    /**
     * Unlike safeCopy it never skips an existing destination and never creates parent folders; a
     * missing parent makes createNewFile throw and the method return false.
     */
    public static boolean copyFile(File from, File to) {
        if (!to.exists()) {
            try {
                to.createNewFile();
            } catch (Throwable t) {
                t.printStackTrace();
                return false;
            }
        }
        try {
            return copyFile(new FileInputStream(from), new FileOutputStream(to));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * The buffer allocation is guarded against OutOfMemoryError so a low-memory device gets false
     * instead of a crash; read and write errors also give false, and both streams are passed to
     * IOUtils.close in every case.
     */
    public static boolean copyFile(InputStream is, OutputStream os) {
        byte[] buf;
        try {
            buf = new byte[32 * 1024];
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        }
        int bytesRead;
        try {
            while ((bytesRead = is.read(buf)) != -1) {
                os.write(buf, 0, bytesRead);
            }
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.close(is);
            IOUtils.close(os);
        }
        return true;
    }

    private static final String TAG = "EP_FileUtils";
    /**
     * Set by setDefaultFileDir; while it is null or empty, getDefaultDir falls back to the app's
     * external files directory.
     */
    private static String defaultFileDir;
    /**
     * Longest file name that fixFileName lets through unchanged; it starts at 255 and may be
     * replaced in the static block.
     */
    private static long nameMax = 255;

    private FileUtils(){}

    /**
     * The setters with ownerOnly false apply to every user; the && chain stops at the first call
     * that returns false, so the later permissions are then not attempted.
     */
    public static boolean chmodTo777(String dirPath) {
        boolean chmod;
        try {
            final File dir = new File(dirPath);
            chmod = (dir.setExecutable(true, false) && dir.setWritable(true, false) && dir.setReadable(true, false));
        } catch (Throwable t) {
            t.printStackTrace();
            chmod = false;
        }

        if (!chmod) {
            LogUtils.w(TAG, "chmod dir to 777 fail: " + dirPath);
        }

        return chmod;
    }

    /**
     * Same as the single-path overload, but dirPath is resolved against parent with new
     * File(parent, dirPath).
     */
    public static boolean chmodTo777(String dirPath, String parent) {
        boolean chmod;
        try {
            final File dir = new File(parent, dirPath);
            chmod = (dir.setExecutable(true, false) && dir.setWritable(true, false) && dir.setReadable(true, false));
        } catch (Throwable t) {
            t.printStackTrace();
            chmod = false;
        }

        if (!chmod) {
            LogUtils.w(TAG, "chmod dir to 777 fail: " + parent + ", " + dirPath);
        }

        return chmod;
    }

    public static boolean chmodTo777(File dir) {
        return chmodTo777(dir.getAbsolutePath());
    }

    /**
     * Appends a counter before the suffix until a free name is found: if "a.jpg" and "a(1).jpg"
     * exist, it returns "a(2).jpg". Names come from getPrefixName and getSuffixName, so "abc"
     * becomes "ab(1).c". Nothing is created, so the name is only free at the moment it is checked.
     */
    public static File resolveExist(File file){
        if(file.exists()){
            int count = 1;
            File newFile;
            while(true){
                String newFilePath = file.getParent() + "/" + getPrefixName(file)
                        + "(" + count + ")" + "." + getSuffixName(file);
                newFile = new File(newFilePath);
                if(!newFile.exists()){
                    break;
                }

                ++count;
            }

            return newFile;
        }
        return file;
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Uri uri;
        // Looks up the MediaStore image row whose DATA column equals the absolute path and asks
        // only for its _ID.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // The row id is appended to the external images base URI, e.g. id 42 gives that
                // base with "/42" at the end.
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                cursor.close();
                return  Uri.withAppendedPath(baseUri, "" + id);
            } else {
                // With no MediaStore row, an existing file is inserted. If the insert throws, a
                // FileProvider URI is returned, and its authority, packageName + ".fileProvider",
                // must match the provider declared in the manifest. A missing file gives null.
                if (imageFile.exists()) {
                    try {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        return uri;
                    } catch (Throwable ignore) {
                        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", imageFile);
                    }
                } else {
                    return null;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static Uri getVideoContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Same path lookup, id URI and insert or FileProvider fallbacks as getImageContentUri,
        // against the video table.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/video/media");
            cursor.close();
            return  Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (imageFile.exists()) {
                try {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Video.Media.DATA, filePath);
                    return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Throwable ignore) {
                    return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", imageFile);
                }
            } else {
                return null;
            }
        }
    }

    public static long getDirSize(File dir) {
        // Null, missing or non-directory input gives 0, so a plain file's own length is never
        // counted here.
        if(dir == null || !dir.exists() || !dir.isDirectory()){
            return 0;
        }

        long len = 0;
        File[] files = dir.listFiles();
        // Sums regular-file lengths recursively through subdirectories; directory entries
        // themselves add nothing.
        for (int i = 0; i < files.length ; i++) {
            if (files[i].isDirectory()) {
                len = len + getDirSize(files[i]);
            } else {
                len = len + files[i].length();
            }
        }

        return len;
    }

    /**
     * File.length returns 0 for a missing file, so zero does not prove the file exists.
     */
    public static long getFileSize(String path){
        File file = new File(path);
        return file.length();
    }

    /**
     * Takes the text after the last '/'; a path without one is returned whole, and a path ending
     * in '/' gives an empty name.
     */
    public static String getFileName(String path){
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Opens the URL's default connection and returns its stream, leaving closing to the caller; a
     * malformed URL or a connection failure is logged and null is returned.
     */
    public InputStream getInputStreamByStringUrl(String path) {
        try {
            URL url = new URL(path);
            return url.openConnection().getInputStream();
        }catch (MalformedURLException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
        return null;
    }

    public static void grantUriPermission(Context context, Intent intent, Uri imageUri) {
        // Below Android N nothing is granted and the intent is untouched. From N on, the flags go
        // on the intent and each activity resolving it with MATCH_DEFAULT_ONLY also gets an
        // explicit read and write grant, so the intent must already carry its action, data or
        // component when this is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            List<ResolveInfo> resList = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, imageUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
    }

    /**
     * List form: every resolving package receives a grant for every URI, e.g. 3 handlers and 2
     * URIs make 6 grantUriPermission calls.
     */
    public static void grantUriPermission(Context context, Intent intent, List<Uri> uriList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            List<ResolveInfo> resList = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resList) {
                String packageName = resolveInfo.activityInfo.packageName;
                for (Uri uri : uriList) {
                    context.grantUriPermission(packageName, uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
        }
    }

    @Nullable
    public static String getExtensionName(String filename) {
        // Returns the text after the last dot only when a dot exists and is not the final
        // character; otherwise the input comes back unchanged, e.g. "photo" gives "photo", "a."
        // gives "a." and null gives null.
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot >-1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot+1);
            }
        }
        return filename;
    }


    /**
     * Copies an asset into the default file directory once: an existing destination, whatever its
     * content, is kept and true is returned without reading the asset.
     */
    public static boolean copyFileIfNeed(Context context, String assetsFileName, String _destFileName) {
        String destPath = getFilePath(_destFileName);
        if (destPath != null) {
            File destFile = new File(destPath);
            if (destFile.exists()) {
                return true;
            }
            try {
                if (destFile.exists()) { // 若目标文件存在，则先删除该文件，再创建新文件
                    destFile.delete();
                }
                // Parent folders are created before createNewFile, which throws if they are
                // missing.
                File destFolderFile = new File(destFile.getParentFile().getAbsolutePath());
                if (!destFolderFile.exists()) { // 目标文件的父文件夹不存在，则创建该文件夹
                    destFolderFile.mkdirs();
                }
                destFile.createNewFile();

                // 创建文件完毕, 向新建的文件里写入内容, 内容从资源库中读取
                InputStream is = context.getApplicationContext().getAssets().open(assetsFileName);
                if (is == null) {
                    LogUtils.e("copyMode", "the src is not existed");
                    return false;
                }
                FileOutputStream fos = new FileOutputStream(destFile);
                byte[] buf = new byte[4096];
                int len;
                // Streams the asset bytes in 4 KiB chunks until read returns -1.
                while ((len = is.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                is.close();
                fos.close();
                return true;
            } catch (IOException err) {
                destFile.delete(); // 复制失败则删除该文件
                LogUtils.e("copyMode", err.getMessage());
                return false;
            }
        }
        return true;
    }

    public static String getFilePath(String filename) {
        // Joins the default directory and the name with the platform separator; no existence check
        // is made.
        return getDefaultFileDirString() + File.separator + filename;
    }

    public static void setDefaultFileDir(String dir) {
        // Changes where getFilePath and copyFileIfNeed place files from the next call on; paths
        // already returned are unaffected.
        defaultFileDir = dir;
    }

    @Nullable
    private static File getDefaultDir() {
        // getExternalFilesDir(null) returns null when shared storage is unavailable, a case
        // getDefaultFileDirString catches.
        if(TextUtils.isEmpty(defaultFileDir)) {
            return CtxUtil.appContext().getExternalFilesDir(null);
        } else {
            return new File(defaultFileDir);
        }
    }

    public static String getDefaultFileDirString() {
        try {
            File f = getDefaultDir();
            // A null directory throws at getAbsolutePath and is caught, so the PathUtils fallback
            // below is used.
            return f.getAbsolutePath();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return PathUtils.getExternalStoragePath();
    }

    /**
     * Goes through guessFileExtensionByMime, whose fallback is .jpg, so any unlisted MIME, e.g.
     * "text/plain", counts as a valid image here.
     */
    public static boolean isValidImageByMime(String mime){
        String fileExtension = guessFileExtensionByMime(mime);
        return fileExtension.equals(EXT_JPEG) || fileExtension.equals(EXT_JPG) || fileExtension.equals(EXT_PNG);
    }

    /**
     * An empty MIME defers to the path's extension; otherwise only the MIME decides, and only GIF
     * counts as invalid.
     */
    public static boolean isInvalidCvImage(String mime, String path) {
        if(TextUtils.isEmpty(mime)) {
            return isInValidCvImageByPath(path);
        }
        return isInValidCvImageByMime(mime);
    }

    public static boolean isInValidCvImageByMime(String mime) {
        return guessFileExtensionByMime(mime).equals(EXT_GIF);
    }

    /**
     * A null path yields a null extension and counts as invalid; otherwise the extension is
     * lowercased and matched against .gif, so "A.GIF" is invalid and "photo" is not.
     */
    public static boolean isInValidCvImageByPath(String path) {
        String extension = getExtensionName(path);
        if(extension == null) {
            return true;
        }
        extension = "." + extension.toLowerCase();
        return extension.equals(EXT_GIF);
    }

    /**
     * Lowercases the extension before matching, so "IMG.JPG" passes; a name without a dot is
     * compared whole, e.g. "jpg" becomes ".jpg" and passes.
     */
    public static boolean isValidImageByPath(String path){
        String extension = getExtensionName(path);
        if (extension == null) {
            return false;
        }

        extension = "." + extension.toLowerCase();

        return extension.equals(EXT_JPEG) || extension.equals(EXT_JPG) || extension.equals(EXT_PNG);
    }

    /**
     * Unlisted MIME strings map to .jpg first, so they fail this video test.
     */
    public static boolean isValidVideoByMime(String mime){
        String fileExtension = guessFileExtensionByMime(mime);
        return fileExtension.equals(EXT_3GP) || fileExtension.equals(EXT_MOV) || fileExtension.equals(EXT_MP4);
    }

    public static boolean isValidVideoByPath(String path){
        String extension = getExtensionName(path);
        if (extension == null) {
            return false;
        }

        extension = "." + extension.toLowerCase();

        return extension.equals(EXT_3GP) || extension.equals(EXT_MOV) || extension.equals(EXT_MP4);
    }

    /**
     * Reads at most chunkSize bytes at startPos with a positional read, which leaves the channel
     * position untouched; a short read gives a trimmed copy. At or past end of file read returns
     * -1, copyOfRange rejects that range, and the caught exception leaves null as the result.
     */
    public static byte[] readChunkNio(File file, long startPos, int chunkSize) {
        FileChannel fileChannel = null;
        byte[] retBytes = null;
        try {
            fileChannel = new FileInputStream(file).getChannel();
            ByteBuffer buffer = ByteBuffer.allocate(chunkSize);
            int bytesRead = fileChannel.read(buffer, startPos);
            if (bytesRead < chunkSize) {
                retBytes = Arrays.copyOfRange(buffer.array(), 0, bytesRead);
            } else {
                retBytes = buffer.array();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }finally {
            IOUtils.close(fileChannel);
        }
        return retBytes;
    }


    /**
     * Built during class initialisation under getExternalCacheDir(); when that is null, File
     * treats "glide" as a relative path.
     */
    public static File glideCache = getGlideCache();

    private  static File getGlideCache() {
        File result = new File(CtxUtil.appContext().getExternalCacheDir(), "glide");
        if (!result.exists()) {
            result.mkdirs();
        }
        return result;
    }

    static {
        // On emulated external storage from Lollipop on, statvfs reports the file system's maximum
        // name length, which replaces the default 255 in nameMax; any error leaves 255. Static
        // initialisers run in text order, so glideCache already exists when this block runs.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Environment.isExternalStorageEmulated()) {
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
            try {
                StructStatVfs stats = Os.statvfs(dir);
                nameMax = stats.f_namemax;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
