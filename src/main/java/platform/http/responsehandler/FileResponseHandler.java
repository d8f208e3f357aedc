/*
 * Handler that streams a successful response body into the file at targetPath and reports success
 * without data. A failure to open the file is reported as a local IO failure. Any error during the
 * copy, whether reading or writing, is reported as a network failure. postProcess drops every
 * result once the owning page is destroyed.
 */
package platform.http.responsehandler;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import platform.http.PageLifecycle;
import platform.http.result.IResult;
import platform.http.result.LocalIoFailedResult;
import platform.http.result.NetworkFailedResult;
import platform.http.result.StatusCodeFailedResult;
import platform.http.result.SucceedResult;

public abstract class FileResponseHandler extends AbstractResponseHandler {
    protected final String targetPath;
    
    
    public FileResponseHandler(String targetPath) {
        this.targetPath = targetPath;
    }
    
    @Override
    public IResult preProcess(@NotNull Call call, @NotNull final Response response) {
        String url = call.request().url().toString();
        if (!response.isSuccessful()) {
            StatusCodeFailedResult result = new StatusCodeFailedResult();
            result.url = url;
            return result;
        }
        FileOutputStream outputStream;
        try {
            // Creates the file, or truncates an existing one, before any byte is read.
            outputStream = new FileOutputStream(targetPath);
        } catch (FileNotFoundException e) {
            LocalIoFailedResult result = new LocalIoFailedResult();
            result.exception = e;
            result.url = url;
            return result;
        }
        InputStream inputStream = null;
        try {
            inputStream = response.body().byteStream();
            // Copies in 10 KiB chunks. read returns -1 at the end of the stream, which ends the
            // loop.
            byte[] buffer = new byte[10 * 1024];
            int read = inputStream.read(buffer);
            while (read > 0) {
                outputStream.write(buffer, 0, read);
                read = inputStream.read(buffer);
            }
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            NetworkFailedResult result = new NetworkFailedResult();
            result.exception = e;
            result.url = url;
            
            return result;
        } finally {
            // This runs on every path, including after the normal closes above. Close errors are
            // swallowed so they can't replace the result.
            try {
                outputStream.close();
            } catch (Exception e) {
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        
        return new SucceedResult();
    }
    
    @Override
    public void postProcess(@NotNull IResult result) {
        PageLifecycle lifecycle = lifecycle();
        // A destroyed page gets no success call, no failure handling and no end. A handler without
        // a page still gets all of them.
        if (lifecycle != null && lifecycle.isDestroyed()) return;
        switch (result.type()) {
            case IResult.SUCCEED:
                success();
                end(result);
                break;
            default:
                super.postProcess(result);
                break;
        }
        
    }
    
    public abstract void success();
    
}
