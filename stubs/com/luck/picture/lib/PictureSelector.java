// Stand-in for PictureSelector (com.luck.picture.lib): the served library needs AndroidX, which
// clashes with the support library 28 the app uses. The gallery is the system picker (see
// PictureSelectionModel); obtainMultipleResult maps the picker's answer to LocalMedia. The
// external previews show the file in a full-screen dialog: a picture in an ImageView, a video
// or an audio file in a VideoView; a tap or the end of playback closes it.
package com.luck.picture.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** The selection last handed to the system picker; its options shape the result. */
    static PictureSelectionModel lastSelection;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Every caller asks for pictures (PictureMimeType.ofImage()), which is what the picker offers. */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    /**
     * The selection from the picker's result intent (see PictureSelectionModel for how the options
     * apply); an empty list when nothing was handed to the picker in this process.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (lastSelection == null) {
            return new ArrayList<>();
        }
        return lastSelection.result(data);
    }

    /**
     * Only the picture at position is shown. The library's preview lets the user page through all
     * of medias from there.
     */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = PictureSelectionModel.sampleSize(medias.get(position).getPath(), 2048);
        imageView.setImageBitmap(BitmapFactory.decodeFile(medias.get(position).getPath(), options));
        showFullScreen(imageView);
    }

    public void externalPictureVideo(String path) {
        play(path);
    }

    public void externalPictureAudio(String path) {
        play(path);
    }

    private void play(String path) {
        VideoView videoView = new VideoView(activity);
        Dialog dialog = showFullScreen(videoView);
        videoView.setOnCompletionListener(player -> dialog.dismiss());
        videoView.setVideoPath(path);
        videoView.start();
    }

    private Dialog showFullScreen(View view) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        return dialog;
    }
}
