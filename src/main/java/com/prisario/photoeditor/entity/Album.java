package com.prisario.photoeditor.entity;

/**
 * One album (media-store bucket): its bucket id and name, how many photos it holds and the newest of them as its
 * cover. Bucket id {@link #BUCKET_ALL} (-100) is the album of all photos. Two albums are equal when their bucket
 * ids are.
 */
public class Album {
    /** Bucket id of the album that holds every photo. */
    public static final long BUCKET_ALL = -100;

    private final long bucketId;
    private final String bucketDisplayName;
    private int count;
    private Photo coverPhoto;

    public Album(long bucketId, String bucketDisplayName) {
        this.bucketId = bucketId;
        this.bucketDisplayName = bucketDisplayName;
    }

    public long getBucketId() {
        return bucketId;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public int getCount() {
        return count;
    }

    public Photo getCoverPhoto() {
        return coverPhoto;
    }

    /** Counts one more photo; the first one added becomes the cover (the loader adds the newest first). */
    public void addPhoto(Photo photo) {
        if (coverPhoto == null) {
            coverPhoto = photo;
        }
        count++;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Album && ((Album) o).bucketId == bucketId);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(bucketId);
    }
}
