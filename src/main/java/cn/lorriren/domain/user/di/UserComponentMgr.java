/*
 * Lazily creates one UserComponent and keeps it in a static field. After clearUserComponent, the
 * next call builds a new component, and with it a new scoped User.
 */
package cn.lorriren.domain.user.di;

public class UserComponentMgr {

    private static UserComponent sUserComponent;

    static public UserComponent userComponent() {
        if (sUserComponent == null) {
            sUserComponent = DaggerUserComponent.create();
        }
        return sUserComponent;
    }

    static public void clearUserComponent() {
        sUserComponent = null;
    }
}
