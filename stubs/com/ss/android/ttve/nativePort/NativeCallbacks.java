// Stand-in for the maker's editing-SDK native callback types (video editing SDK, served by no registry).
package com.ss.android.ttve.nativePort;

public class NativeCallbacks {
    public interface IOpenGLCallback {
        int onOpenGLCreate(int ret);

        int onOpenGLDrawBefore(int textureId, double timestamp);

        int onOpenGLDrawAfter(int textureId, double timestamp);

        int onOpenGLDestroy(int ret);

        int onPreviewSurface(int ret);
    }

    public interface INativeCreateCallback {
        int onNativeCreate(int ret);
    }
}
