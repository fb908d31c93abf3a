/*
 * Converts a MediaStore images cursor into PhotosModel entries, either one per folder or one per
 * image. getData walks the cursor once and reads each row's columns by the names in
 * GalleryActivity.projections. It keeps the first row for each folder id or each image path.
 */
package com.example.stickerappv_2.gallery;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

class PhotosData {
    /**
     * Leaves the cursor open for the caller. With isFolder true, rows from buckets 7, 7 and 9 give
     * two entries, the first row of bucket 7 and the row of bucket 9, and each carries that row's
     * path.
     */
    static List<PhotosModel> getData(boolean isFolder, Cursor cursor) {

        List<PhotosModel> photosModelList = new ArrayList<>();

        PhotosModel photosModel;

        List<String> folderIds = new ArrayList<>();
        List<String> imagePaths = new ArrayList<>();

        String bucketId, bucketName, image_name, image_path;
        long image_id;
        String[] projections = GalleryActivity.projections;


        while (cursor.moveToNext()) {

            image_name = cursor.getString(cursor.getColumnIndex(projections[4]));
            bucketName = cursor.getString(cursor.getColumnIndex(projections[2]));
            bucketId = cursor.getString(cursor.getColumnIndex(projections[3]));
            image_path = cursor.getString(cursor.getColumnIndex(projections[1]));
            image_id = cursor.getLong(cursor.getColumnIndex(projections[0]));


            // The content URI is built by appending the row's id to the external images URI.
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image_id);
            // folders are deduplicated by bucket id, images by path
            if (isFolder) {
                photosModel = new PhotosModel(bucketId, bucketName, image_path, null, uri, true);
                if (!folderIds.contains(bucketId)) {
                    photosModelList.add(photosModel);
                    folderIds.add(bucketId);
                }
            } else {
                photosModel = new PhotosModel(bucketId, bucketName, image_path, image_name, uri, false);
                if (!imagePaths.contains(image_path)) {
                    photosModelList.add(photosModel);
                    imagePaths.add(image_path);
                }
            }


        }
        return photosModelList;
    }

}
