/*
 * A BaseScreen of type 1, the only type that ScreenManager.initNewScreen links into its
 * previous-screen chain.
 */
package com.bytedance.frameworks.core.event;

/**
 * 基础UI Screen。
 */
public class UIScreen extends BaseScreen {

    public UIScreen(String screenName) {
        super(screenName);
    }
    
    public UIScreen(ScreenRecord screenRecord) {
        super(screenRecord);
    }
    
    @Override
    public int getScreenType() {
        return 1;
    }

}
