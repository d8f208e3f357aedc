/*
 * Formats each accepted event with the layout and writes the text into a LogBuffer tied to a
 * target file and a buffer file beside it. setFile, which the constructor also runs, replaces that
 * buffer and releases any earlier one. close releases the buffer and clears fileName. After that,
 * events are dropped in subAppend and activateOptions does nothing.
 */
package com.bytedance.frameworks.core.logstore.internal.appender;

import com.bytedance.frameworks.core.logstore.internal.PatternLayout;
import com.bytedance.frameworks.core.logstore.internal.encrypt.callback.IEncryptCallback;
import com.bytedance.frameworks.core.logstore.internal.entity.LoggingEvent;
import com.bytedance.frameworks.core.logstore.internal.store.LogBuffer;

import java.io.File;

public class FileBaseAppender extends BaseAppender {
    protected boolean fileAppend = true;
    protected String fileName = null;
    protected int bufferSize = 8192;
    private LogBuffer logBuffer;
    private IEncryptCallback encryptCallback;

    /**
     * FileBaseAppender构造类
     *
     * @param layout     渲染模板
     * @param fileName   渲染过程中产物的存储保存地址
     * @param fileAppend 是否以追加方式写入
     */
    public FileBaseAppender(PatternLayout layout, String fileName, boolean fileAppend) {
        this.layout = layout;
        setFile(fileName, fileAppend, bufferSize);
    }

    public void activateOptions() {
        if (fileName != null) {
            setFile(fileName, fileAppend, bufferSize);
        }
    }

    protected void closeFile() {
        if (logBuffer != null) {
            logBuffer.release();
        }
    }

    @Override
    public void append(LoggingEvent event) {
        subAppend(event);
    }

    protected void subAppend(LoggingEvent event) {
        // Null after close, so events that still pass the filters are ignored here.
        if (logBuffer == null) {
            return;
        }
        String log = this.layout.format(event);
        logBuffer.write(log);
    }

    synchronized public void setFile(String file, boolean append, int bufferSize) {
        fileName = file;
        fileAppend = append;
        this.bufferSize = bufferSize;
        File cacheFile = new File(file);
        // The buffer file sits next to the target, e.g. for "/logs/app.log" it is
        // "/logs/app.log_buffer.cache".
        File bufferFile = new File(cacheFile.getParent(), cacheFile.getName() + "_buffer.cache");
        // Releasing the old buffer first keeps a repeated setFile or activateOptions call from
        // leaving the previous LogBuffer unreleased.
        if (logBuffer != null) {
            logBuffer.release();
        }
        logBuffer = new LogBuffer(bufferFile.getAbsolutePath(), 256, cacheFile.getAbsolutePath(), false);
    }

    @Override
    public void close() {
        if (logBuffer != null) {
            logBuffer.release();
            logBuffer = null;
        }
        fileName = null;
    }

    public void setEncryptCallback(IEncryptCallback callback) {
        encryptCallback = callback;
        // The callback is forwarded to the layout, so layout must be non-null here; the
        // constructor sets it from its argument.
        layout.setEncryptCallback(encryptCallback);
    }
}
