// Stand-in for PictureSelector's PictureSelectionModel (com.luck.picture.lib): the served library
// needs AndroidX, which clashes with the support library 28 the app uses. Every caller opens the
// gallery for pictures (ofImage) in MULTIPLE mode, and that is all the stand-in does. forResult hands
// on to the system picker (ACTION_GET_CONTENT for image/*, several files allowed with maxSelectNum
// above 1); PictureSelector.obtainMultipleResult then maps its answer:
//   - each returned URI becomes a file path: file: URIs are used as they are, content: URIs are
//     copied to <cache dir>/picture_selector (emptied by PictureFileUtils.deleteCacheDirFile);
//   - the result is the selectionMedia list plus the new picks, the oldest dropped beyond
//     maxSelectNum; fewer than minSelectNum is refused as the library's gallery refuses it, and
//     the selectionMedia list comes back unchanged;
//   - with compress(true) each new pick gets a compressPath: files up to minimumCompressSize KB
//     are kept as they are, larger ones are scaled to at most 1280 px a side and written as JPEG
//     (quality 80) into compressSavePath (or the folder above).
// The other options (theme, span count, preview, camera tile, crop, ...) belong to the library's
// own gallery screens and are accepted and ignored.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelectionModel {

    private static final int COMPRESS_MAX_SIDE = 1280;
    private static final int COMPRESS_QUALITY = 80;

    private final Activity activity;
    private final Context appContext;
    private int maxSelectNum = 9;
    private int minSelectNum;
    private boolean compress;
    private String compressSavePath;
    private int minimumCompressSizeKb;
    private List<LocalMedia> selectionMedia = new ArrayList<>();

    PictureSelectionModel(Activity activity) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
    }

    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    /**
     * The selection mode is ignored. The library's single mode allows one pick, but here only
     * maxSelectNum decides, and any value above 1 lets the picker return several files.
     */
    public PictureSelectionModel selectionMode(int selectionMode) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enablePreview) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel imageFormat(String suffixType) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel sizeMultiplier(float sizeMultiplier) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel compress(boolean isCompress) {
        this.compress = isCompress;
        return this;
    }

    public PictureSelectionModel compressSavePath(String path) {
        this.compressSavePath = path;
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        this.selectionMedia = selectionMedia != null ? new ArrayList<>(selectionMedia) : new ArrayList<>();
        return this;
    }

    public PictureSelectionModel previewEggs(boolean previewEggs) {
        return this;
    }

    public PictureSelectionModel cropCompressQuality(int cropCompressQuality) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int size) {
        this.minimumCompressSizeKb = size;
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean rotateEnabled) {
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean scaleEnabled) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (maxSelectNum > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        // The library returns the picks in the result intent's extras. Here they are rebuilt from
        // that intent using the options of the latest forResult, whichever request the answer
        // belongs to.
        PictureSelector.lastSelection = this;
        activity.startActivityForResult(intent, requestCode);
    }

    List<LocalMedia> result(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        List<LocalMedia> picked = new ArrayList<>();
        for (Uri uri : uris) {
            LocalMedia media = toMedia(uri, picked.size());
            if (media != null) {
                picked.add(media);
            }
        }
        List<LocalMedia> result = new ArrayList<>(selectionMedia);
        result.addAll(picked);
        while (result.size() > Math.max(maxSelectNum, 1)) {
            result.remove(0);
        }
        if (result.size() < minSelectNum) {
            return new ArrayList<>(selectionMedia);
        }
        return result;
    }

    /** The picked file as LocalMedia, or null when a content URI can't be read. */
    private LocalMedia toMedia(Uri uri, int index) {
        String mime;
        String path;
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            path = uri.getPath();
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase());
        } else {
            mime = appContext.getContentResolver().getType(uri);
            String extension = mime != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mime) : null;
            File copy = new File(cacheDir(), "pick_" + System.currentTimeMillis() + "_" + index
                    + "." + (extension != null ? extension : "jpg"));
            try (InputStream in = appContext.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                if (in == null) {
                    throw new IOException("no content at " + uri);
                }
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                copy.delete();
                return null;
            }
            path = copy.getPath();
        }
        if (mime == null) {
            mime = "image/jpeg";
        }
        return new LocalMedia(path, compress ? compressed(path, index) : null, 0L, mime);
    }

    /** The path of the compressed copy of path; path itself when small enough or not a picture. */
    private String compressed(String path, int index) {
        File source = new File(path);
        if (source.length() <= minimumCompressSizeKb * 1024L) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(path, COMPRESS_MAX_SIDE);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        float scale = Math.min(1f, (float) COMPRESS_MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        File dir = compressSavePath != null ? new File(compressSavePath) : cacheDir();
        dir.mkdirs();
        File target = new File(dir, "compress_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
        } catch (IOException e) {
            return path;
        }
        return target.getPath();
    }

    /** The power-of-two sample size that brings the picture at path to at most maxSide pixels a side, or near. */
    static int sampleSize(String path, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        return sample;
    }

    /** Same folder as PictureFileUtils.deleteCacheDirFile empties. */
    private File cacheDir() {
        File dir = new File(appContext.getCacheDir(), "picture_selector");
        dir.mkdirs();
        return dir;
    }
}
