/*
 * Feeds the scanner a generated PNG by setting QRCodeView.imagePath, a static field that tearDown
 * resets to null so later tests see no picture. png draws a 240×240 image pixel by pixel from a
 * ZXing BitMatrix and writes it to a file in the TemporaryFolder. The first test logs in, taps
 * scan on MainActivity, runs ScanQRCodeActivity for one second of looper time, and passes its
 * result back to the home screen. It then expects OrderConfirmActivity for HZ001. The second test
 * uses a blank picture and expects the scanner to stay open with a toast.
 */
package com.brivirix.driver.views.main.payment;

import static com.brivirix.driver.ScreenSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.brivirix.driver.R;
import com.brivirix.driver.TestBackend;
import com.brivirix.driver.base.common.Base64Util;
import com.brivirix.driver.bean.StationBasicInformationBean;
import com.brivirix.driver.views.main.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** Scanning a station's QR code from the home screen (the camera sees a PNG file). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanQRCodeActivityTest {

    /**
     * The rule creates a fresh folder for each test and deletes it afterwards, which removes the
     * PNG files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        QRCodeView.imagePath = null;
    }

    @Test
    public void scannedStationCodeOpensTheOrderForThatStation() throws Exception {
        MainActivity main = TestBackend.logIn("13800000001", "driver123").get();
        // The QR text is the Base64 form of the station number. HZ001 is then expected to come
        // back in the order screen's station data.
        QRCodeView.imagePath = png(Base64Util.encode("HZ001"));
        main.findViewById(R.id.iv_scan_main).performClick();
        Intent scanIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanQRCodeActivity.class.getName(), scanIntent.getComponent().getClassName());

        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class, scanIntent).setup().get();
        // Advancing the main looper's clock by one second runs the tasks scheduled within that
        // second, which gives the scan time to finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(scan.isFinishing());
        // Robolectric does not deliver activity results on its own. receiveResult hands the
        // scanner's result code and intent to the home screen.
        shadowOf(main).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

        // the home screen may ask for permissions in between: look for the order screen
        Intent[] order = new Intent[1];
        // Each getNextStartedActivity call consumes one intent. Intents without a component are
        // skipped, and the array keeps the last one taken because a lambda cannot assign a local.
        TestBackend.await(() -> (order[0] = shadowOf(main).getNextStartedActivity()) != null
                && order[0].getComponent() != null);
        assertEquals(OrderConfirmActivity.class.getName(), order[0].getComponent().getClassName());
        StationBasicInformationBean station = order[0].getParcelableExtra("data");
        assertEquals("HZ001", station.getContent().get(0).getStationNo());
    }

    @Test
    public void pictureWithoutCodeAsksToScanAgain() throws Exception {
        // With a null text, png writes an all-white picture that holds no code.
        QRCodeView.imagePath = png(null);
        ScanQRCodeActivity scan = Robolectric.setupActivity(ScanQRCodeActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // When the read fails, the scanner keeps running instead of finishing.
        assertFalse(scan.isFinishing());
        assertEquals(scan.getString(R.string.link_invalid_scan_again), toast());
    }

    /** A PNG of the QR code for text, or a blank picture when text is null. */
    private String png(String text) throws Exception {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        // new BitMatrix(240) is a 240×240 matrix with every bit clear. The encoder's matrix is the
        // same size, so the loops below cover both cases.
        BitMatrix matrix = text == null ? new BitMatrix(240) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // A set bit becomes a black pixel and a clear bit becomes a white pixel.
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = folder.newFile();
        ImageIO.write(image, "png", file);
        // The file's path is what QRCodeView.imagePath is set to.
        return file.getPath();
    }
}
