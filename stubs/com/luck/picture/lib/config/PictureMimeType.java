// Stand-in for PictureSelector's PictureMimeType (com.luck.picture.lib.config): the served library
// needs AndroidX, which clashes with the support library 28 the app uses. Media kinds and the
// mapping from a MIME type ("image/png", ...) to a kind.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static final String PNG = ".png";

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    public static int ofAudio() {
        return PictureConfig.TYPE_AUDIO;
    }

    /** TYPE_VIDEO for video/*, TYPE_AUDIO for audio/*, TYPE_IMAGE for anything else. */
    public static int isPictureType(String pictureType) {
        if (pictureType != null && pictureType.startsWith("video")) {
            return PictureConfig.TYPE_VIDEO;
        }
        if (pictureType != null && pictureType.startsWith("audio")) {
            return PictureConfig.TYPE_AUDIO;
        }
        return PictureConfig.TYPE_IMAGE;
    }

    /** The kind (PictureConfig.TYPE_*) of a MIME type, as isPictureType. */
    public static int pictureToVideo(String pictureType) {
        return isPictureType(pictureType);
    }
}
