/*
 * Scans a QR code with the camera view and returns the decoded text to the caller as the "result"
 * extra with RESULT_OK. The activity registers itself as the view's delegate in onCreate. onStart
 * opens the camera and starts spotting, onStop releases the camera, and onDestroy frees the view.
 * Each decode calls onScanQRCodeSuccess, which either finishes with the text or shows a toast and
 * resumes scanning when the text is empty.
 */
package com.brivirix.driver.views.main.payment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.brivirix.driver.R;
import com.brivirix.driver.base.common.ToastHelper;

public class ScanQRCodeActivity extends AppCompatActivity implements QRCodeView.Delegate {
  private ZXingView zxingView;

  /**
   * Gives a 100 ms vibration as feedback that a code was read.
   */
  private void vibrate() {
    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100);
  }

  @Override
  public void onScanQRCodeSuccess(String scanResult) {
    vibrate();
    // Spotting is paused first so no further decode arrives while this one is handled.
    zxingView.stopSpot();
    if (!TextUtils.isEmpty(scanResult)) {
      zxingView.stopCamera();
      zxingView.onDestroy();

      Intent result = new Intent();
      result.putExtra("result", scanResult);
      setResult(RESULT_OK, result);

      finish();
    } else {
      // An empty or null result keeps the screen open; the user is told, and spotting restarts on
      // the camera, which is still running.
      ToastHelper.INSTANCE.showToast(this, R.string.link_invalid_scan_again, Toast.LENGTH_SHORT);
      zxingView.startSpot();
    }
  }

  @Override
  public void onScanQRCodeOpenCameraError() {
    ToastHelper.INSTANCE.showToast(this, R.string.open_camera_failed_go_to_setting, Toast.LENGTH_SHORT);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_scan_qrcode);
    zxingView = findViewById(R.id.zxing_view);
    zxingView.setDelegate(this);
    zxingView.startSpot();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    zxingView.onDestroy();
  }

  @Override
  protected void onStart() {
    super.onStart();
    zxingView.startCamera();
    zxingView.startSpot();
  }

  @Override
  protected void onStop() {
    super.onStop();
    zxingView.stopCamera();
  }
}
