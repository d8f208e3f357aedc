/*
 * Album edit requests, each tied to one albumId. apply mutates the Album's package-private fields
 * directly, and describe builds the matching Change from the same albumId and value.
 */
package cn.lorriren.domain.core.entity;

public abstract class AlbumEditReq implements AbsEditReq<Album> {
    public final long albumId;

    public AlbumEditReq(long albumId) {
        this.albumId = albumId;
    }

    public static class AlbumDelete extends AlbumEditReq {

        public AlbumDelete(long albumId) {
            super(albumId);
        }

        @Override
        public void apply(Album album) {
            // Only sets the flag; the album object itself is kept.
            album.deleted = true;
        }

        @Override
        public Change<Long, Long> describe() {
            // Passes albumId as both arguments of the Change.
            return new Change.AlbumDelete(albumId, albumId);
        }
    }

    public static class AlbumUpdateCover extends AlbumEditReq {
        private final String cover;

        public AlbumUpdateCover(long albumId, String cover) {
            super(albumId);
            this.cover = cover;
        }

        @Override
        public void apply(Album album) {
            // Stores the new cover resource id as given, with no check for null or empty.
            album.coverResourceId = cover;
        }

        @Override
        public Change<Long, String> describe() {
            return new Change.AlbumUpdateCover(albumId, cover);
        }
    }

    public static class AlbumUpdateName extends AlbumEditReq {
        private final String name;

        public AlbumUpdateName(long albumId, String name) {
            super(albumId);
            this.name = name;
        }

        @Override
        public void apply(Album album) {
            // Overwrites the name as given; describe reports the same value.
            album.name = name;
        }

        @Override
        public Change<Long, String> describe() {
            return new Change.AlbumUpdateName(albumId, name);
        }
    }
}
