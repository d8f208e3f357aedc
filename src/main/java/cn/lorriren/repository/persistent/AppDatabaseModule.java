/*
 * Tells Dagger to supply AppDatabase by calling AppDatabase.getDatabase with the user id bound
 * under the name "userId".
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;

import cn.lorriren.user.domain.annotation.UserId;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module
public class AppDatabaseModule {
    @Provides
    public AppDatabase provideAppDatabase(@Named("userId") @NonNull @UserId String userId) {
        return AppDatabase.getDatabase(userId);
    }
}
