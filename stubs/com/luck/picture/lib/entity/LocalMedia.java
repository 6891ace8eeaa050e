// Stand-in for PictureSelector's LocalMedia (com.luck.picture.lib.entity): the served library
// needs AndroidX, which clashes with the support library 28 the app uses. One picked file: its
// path, the compressed copy when compression was asked for, its kind and MIME type. The stand-in
// never crops (enableCrop is not supported), so nothing is cut.
package com.luck.picture.lib.entity;

import com.luck.picture.lib.config.PictureMimeType;

public class LocalMedia {

    private final String path;
    private final String compressPath;
    private final long duration;
    private final String pictureType;

    public LocalMedia(String path, String compressPath, long duration, String pictureType) {
        this.path = path;
        this.compressPath = compressPath;
        this.duration = duration;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCompressed() {
        return compressPath != null;
    }

    public String getCutPath() {
        return null;
    }

    public boolean isCut() {
        return false;
    }

    public long getDuration() {
        return duration;
    }

    /** The MIME type, e.g. "image/jpeg". */
    public String getPictureType() {
        return pictureType;
    }

    /** The kind: PictureMimeType.ofImage(), ofAudio(), ... */
    public int getMimeType() {
        return PictureMimeType.isPictureType(pictureType);
    }
}
