package com.brivirix.driver;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.brivirix.driver.views.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Starts the app the way Android does (App, then the launcher activity through resume) against
 * the back-end stand-in, and writes what the screen shows: its texts and the stations on the map
 * (printed and in screen.txt) and a picture of the screen (screen.png; home.png without the
 * first-launch dialog) under target/launcher. Run it with the
 * README's start command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // The server is started before the activity, whose start sends the first requests.
        TestBackend.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MapView map = main.findViewById(R.id.map_view_main);
        // Stations arrive asynchronously, so output waits until the map shows markers.
        TestBackend.await(() -> !map.getMap().getMapScreenMarkers().isEmpty());
        // The launcher.out property overrides the output folder.
        File dir = new File(System.getProperty("launcher.out", "target/launcher"));
        dir.mkdirs();
        View window = main.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing is captured.
        View dialogWindow = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;

        StringBuilder texts = new StringBuilder();
        collectTexts(window, texts);
        texts.append("-- stations on the map --\n");
        for (Marker marker : map.getMap().getMapScreenMarkers()) {
            texts.append(marker.getTitle()).append('\n');
        }
        if (dialogWindow != null) {
            texts.append("-- dialog --\n");
            collectTexts(dialogWindow, texts);
        }
        // UTF-8 keeps the Chinese texts intact in screen.txt.
        try (PrintStream out = new PrintStream(new FileOutputStream(new File(dir, "screen.txt")), true, "UTF-8")) {
            out.print(texts);
        }
        System.out.println(texts);

        // The bitmap matches the decor view, laid out by the activity setup.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        window.draw(canvas);
        // the window alone too: the first-launch dialog covers the stations around the position
        try (FileOutputStream png = new FileOutputStream(new File(dir, "home.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        if (dialogWindow != null) {
            // home.png is already written, so this dim layer and the dialog reach only screen.png.
            canvas.drawColor(Color.argb(100, 0, 0, 0));
            // Centres the dialog: a 1080 px window and a 900 px dialog give a 90 px offset.
            canvas.translate((window.getWidth() - dialogWindow.getWidth()) / 2f,
                    (window.getHeight() - dialogWindow.getHeight()) / 2f);
            dialogWindow.draw(canvas);
        }
        try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screen written to " + dir.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // An invisible view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out, so each printed line carries text.
            if (text.length() > 0) {
                texts.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
