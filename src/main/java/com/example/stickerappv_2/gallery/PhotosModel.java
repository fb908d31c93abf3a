/*
 * Holds one gallery entry, either a folder or a single image, with its bucket id and name, file
 * path, content URI and folder flag. The constructor sets all of these, and the class only reads
 * them afterwards.
 */
package com.example.stickerappv_2.gallery;

import android.net.Uri;

class PhotosModel {
    private Uri uri;
    private String bucketId;
    private String imageBucket;
    private String imageName;
    private String imagePath;
    private boolean isFolder;

    /**
     * imagePath comes before imageName here. PhotosData passes null for imageName on folder
     * entries.
     */
    PhotosModel(String bucketId, String imageBucket, String imagePath, String imageName, Uri uri, boolean isFolder) {
        this.bucketId = bucketId;
        this.imageBucket = imageBucket;
        this.imageName = imageName;
        this.imagePath = imagePath;
        this.uri = uri;
        this.isFolder = isFolder;
    }

    String getBucketId() {
        return bucketId;
    }

    String getImageBucket() {
        return imageBucket;
    }

    String getImageName() {
        return imageName;
    }

    String getImagePath() {
        return imagePath;
    }

    Uri getUri() {
        return uri;
    }

    public boolean isFolder() {
        return isFolder;
    }

}
