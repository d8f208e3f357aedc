/*
 * Keeps the asset page token as one user-state row under a fixed key, using UserStateDao. The
 * setter writes through the DAO's replace insert, so each call overwrites the previous token. The
 * getter returns the stored value, or an empty string when no row exists.
 */
package cn.lorriren.repository.persistent;

import cn.lorriren.repository.DbUserState;
import cn.lorriren.sync.repository.UserStateRepository;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserStateRepositoryImpl implements UserStateRepository {
    private AppDatabase db;
    private static final String ASSET_PAGE_TOKEN = "assetPageToken";

    @Inject
    public UserStateRepositoryImpl(AppDatabase db) {
        this.db = db;
    }

    @Override
    public String getAssetsPageToken() {
        DbUserState userState = db.userStateDao().query(ASSET_PAGE_TOKEN);
        if (userState != null) {
            // This is null if a null token was stored.
            return userState.value;
        }
        // With no stored row the result is an empty string, so callers cannot tell a missing token
        // from a stored empty one.
        return "";
    }

    @Override
    public void setAssetsPageToken(String pageToken) {
        DbUserState userState = new DbUserState();
        userState.key = ASSET_PAGE_TOKEN;
        userState.value = pageToken;
        db.userStateDao().insert(userState);
    }
}
