// Stand-in for the maker's event library (com.bytedance.frameworks.core.event), which no registry serves: a screen
// whose events are recorded; BaseScreen is this project's implementation.
package com.bytedance.frameworks.core.event;

import java.util.Map;

public interface IScreen {
    void screenInit();

    ScreenRecord getScreenRecord();

    void screenEnter(Map<String, String> enterEventContext);

    void setLeaveEvent(Map<String, String> leaveEventContext);

    boolean getScreenStatus();

    void screenLeave();

    void screenLeave(Map<String, String> leaveEventContext);

    void screenEvent(Event event);

    void setPreScreen(IScreen preScreen);

    IScreen getPreScreen();

    /** 1 for a UI screen. */
    int getScreenType();
}
