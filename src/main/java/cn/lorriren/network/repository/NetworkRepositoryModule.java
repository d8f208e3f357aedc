package cn.lorriren.network.repository;

import cn.lorriren.backupdomain.repository.BackupUploadRepository;
import cn.lorriren.cv.domain.people.repository.RemoteFaceRepository;
import cn.lorriren.domain.core.repository.RemoteRepository;
import cn.lorriren.sync.repository.RemoteChangeRepository;

import dagger.Binds;
import dagger.Module;

/**
 * Binds each domain repository interface to its network implementation. Uploads are bound to
 * BackupUploadRepositoryImpl, not to the test implementation.
 */
@Module
public abstract class NetworkRepositoryModule {
    @Binds
    abstract public RemoteRepository bindRemoteRepository(RemoteRepositoryImpl remoteRepositoryImpl);

    @Binds
    abstract public BackupUploadRepository bindBackupUploadRepository(BackupUploadRepositoryImpl backupUploadRepositoryImpl);

    @Binds
    abstract public RemoteChangeRepository bindRemoteChangeRepository(RemoteChangeRepositoryImpl remoteChangeRepositoryImpl);

    @Binds
    abstract public RemoteFaceRepository bindRemoteFaceRepository(RemoteFaceRepositoryImpl remoteFaceRepository);
}
