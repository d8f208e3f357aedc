// Stand-in for the maker's videoshop toolbar contract (video SDK, served by no registry): the calls
// between the layer and its view, as the layer and view files in this package make them.
package com.ss.android.videoshop.layer.toolbar;

public interface ToolbarContract {
    interface LayerView {
        void setCallback(LayerViewCallback callback);

        void show(boolean forceShow);

        void updatePlayBtn();

        void updateBufferProcess(int process);

        void updatePlayProcessTime(long progress, long total);

        void unRegisterListener();

        void switchScreenState(boolean isFullScreen);

        int getBottomLayoutHeight(boolean isFullScreen);
    }

    interface LayerViewCallback {
        void autoDismissToolbar();

        void cancelDismissToolbar();

        void togglePlayOrPause();

        void toggleEnterFullScreen();

        void toggleExitFullScreen();

        void toggleSeekProgress(float progressPercent);

        long getSeekPos(float progressPercent);

        String getCurrentClarity();

        int getCurrentSpeed();

        void toggleChooseClarity();

        void toggleChooseSpeed();

        boolean isVideoPlaying();

        String getCurrentTitle();

        int getDuration();
    }
}
