/*
 * A photo in an album: the id is fixed at construction, while albumId and isLiked start at 0 and
 * false until set.
 */
package com.sydato.models;

public class AlbumPhoto {
    private int id;
    private int albumId;
    private boolean isLiked;

    public AlbumPhoto(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public boolean getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }
}
