package com.sydato.android.cache;

import android.content.Context;

import com.sydato.models.AlbumPhoto;
import com.sydato.persistence.cache.Cache;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Cache class for album photos
 */
public final class AlbumPhotoCache extends Cache {
    private long albumId;

    private static final String DB_NAME = "album_photos";

    public AlbumPhotoCache(Context context, long albumId) {
        // Each album gets its own store, named "album_photos:<albumId>".
        super(context, String.format("%s:%s", DB_NAME, albumId));
        this.albumId = albumId;

        init();
    }

    @Override
    protected String generateKey(Object object) {
        AlbumPhoto albumPhoto = (AlbumPhoto) object;
        return String.format("%s", albumPhoto.getId());
    }

    @Override
    protected int getLatestDbVersion() {
        return 0;
    }

    @Override
    protected boolean shouldClearOnUpgrade() {
        return true;
    }

    @Override
    protected void migrate(int oldVersion, int newVersion) {

    }

    public AlbumPhoto getPhoto(int photoId) {
        open();
        // The lookup key "<dbName>:<photoId>" relies on generateKey using the photo id.
        Object metadata = read(String.format("%s:%s", dbName, photoId), AlbumPhoto.class);
        close();
        return metadata != null && metadata instanceof AlbumPhoto ? (AlbumPhoto) metadata : null;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Public methods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns a list of album photos.
     *
     * @return list of album photos, in reverse of the order in which they were read from the cache
     */
    public List<AlbumPhoto> getPhotos() {
        return getPhotos(false);
    }

    /**
     * Re-caches the currently cached photos
     * Does nothing if there are no cached photos
     *
     * @param updateTimeChecked true: update the last checked time
     */
    public void updateCache(boolean updateTimeChecked) {
        // Rewrites the cached photos so like flags are refreshed from LikeCache.
        updateCache(getPhotos(), updateTimeChecked);
    }

    /**
     * Returns a list of photos with null entries removed, in reverse of the order in which they were read.
     *
     * @param useLatestFirst not used
     * @return list of photos
     */
    public List<AlbumPhoto> getPhotos(boolean useLatestFirst) {
        // Null entries are dropped in place and the list is reversed. A null read is returned as
        // null.
        final List<AlbumPhoto> albumPhotos = readAll(AlbumPhoto.class);

        // Remove null objects
        if (albumPhotos != null && !albumPhotos.isEmpty()) {
            Iterator<AlbumPhoto> i = albumPhotos.iterator();
            AlbumPhoto albumPhoto;

            while (i.hasNext()) {
                albumPhoto = i.next();
                if (albumPhoto == null) {
                    i.remove();
                }
            }

            Collections.reverse(albumPhotos);
        }

        return albumPhotos;
    }

    /**
     * Updates the cache with the photos in the list
     * Does not expire if the list is empty or null
     *
     * @param photos list of photos to cache
     * @param updateTimeChecked determines whether the last time checked is updated
     */
    public void updateCache(List<AlbumPhoto> photos, boolean updateTimeChecked) {
        // A null or empty list leaves the cache and the last-checked time untouched.
        if (photos != null && !photos.isEmpty()) {
            // Null when no user is logged in. Photos then keep their existing like flag.
            final LikeCache likeCache = LikeCache.getLikeCacheForCurrentUser(context);

            for (AlbumPhoto photo : photos) {
                if (photo != null) {
                    // The long album id is narrowed to int. For example, 2147483648L wraps to
                    // -2147483648.
                    photo.setAlbumId(Long.valueOf(albumId).intValue());
                    if (likeCache != null) {
                        photo.setIsLiked(likeCache.isLiked(photo));
                    }
                }
            }

            if (likeCache != null) {
                // Closed before this cache deletes and writes.
                likeCache.close();
            }

            // Replaces all cached photos with the given list.
            deleteAll();
            write(photos);

            if (updateTimeChecked) {
                updateLastTimeChecked();
            }

            close();
        }
    }
}
