// Stand-in for BGA QRCode's QRCodeView (cn.bingoogolapple.qrcode.core): the library is not served
// here in a version that works beside the support library 28 the app uses, and the camera is a
// device. The "camera" is an image file: QRCodeView.imagePath (also reachable as
// ZXingView.imagePath), or when that is null the system property "qrcode.image", names it; a test
// or a person points it at a picture of a QR code before the scan screen starts.
//   - startCamera: with no image named, or a file that does not exist, the camera cannot be
//     opened and the delegate's onScanQRCodeOpenCameraError is called; otherwise the picture is
//     shown as the preview.
//   - startSpot: while the camera is open, the next "frame" (the file, read again) comes a second
//     later on the main thread and is decoded; the delegate's onScanQRCodeSuccess gets the text,
//     or null when the picture holds no readable code (as the library reports a picture it
//     cannot decode). One frame per startSpot, as the app calls startSpot again to rescan.
//   - stopSpot / stopCamera drop a frame not yet delivered; onDestroy also drops the delegate.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

public abstract class QRCodeView extends FrameLayout {

    /** The picture the stand-in camera sees; null falls back to the "qrcode.image" system property. */
    public static String imagePath;

    private static final int FRAME_DELAY_MS = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ImageView previewView;
    private Delegate delegate;
    private String cameraImage;
    private boolean spotting;

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            if (cameraImage == null || !spotting || delegate == null) {
                return;
            }
            spotting = false;
            delegate.onScanQRCodeSuccess(processImage(cameraImage));
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewView = new ImageView(context);
        previewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(previewView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Decodes the picture at path; null when it can't be read or holds no code. */
    protected abstract String processImage(String path);

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        if (cameraImage != null) {
            return;
        }
        String path = imagePath != null ? imagePath : System.getProperty("qrcode.image");
        if (path == null || !new File(path).isFile()) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        cameraImage = path;
        previewView.setImageBitmap(BitmapFactory.decodeFile(path));
        if (spotting) {
            scheduleFrame();
        }
    }

    public void stopCamera() {
        cameraImage = null;
        mainHandler.removeCallbacks(frameTask);
        previewView.setImageDrawable(null);
    }

    public void startSpot() {
        spotting = true;
        if (cameraImage != null) {
            scheduleFrame();
        }
    }

    public void stopSpot() {
        spotting = false;
        mainHandler.removeCallbacks(frameTask);
    }

    public void onDestroy() {
        stopCamera();
        stopSpot();
        delegate = null;
    }

    private void scheduleFrame() {
        mainHandler.removeCallbacks(frameTask);
        mainHandler.postDelayed(frameTask, FRAME_DELAY_MS);
    }

    public interface Delegate {

        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
