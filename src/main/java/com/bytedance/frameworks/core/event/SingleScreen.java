/*
 * A BaseScreen of type 2, so ScreenManager.initNewScreen, which handles only type 1, skips it.
 */
package com.bytedance.frameworks.core.event;

public class SingleScreen extends BaseScreen {

    public SingleScreen(String screenName) {
        super(screenName);
    }

    public SingleScreen(ScreenRecord screenRecord) {
        super(screenRecord);
    }

    @Override
    public int getScreenType() {
        return 2;
    }

}
