// Stand-in for the barcode-scanner screen (no camera here): in place of the camera it reads one picture,
// scan.png in the external storage folder, and decodes its QR code with ZXing core.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        Bitmap picture = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "scan.png").getPath());
        if (picture != null) {
            int width = picture.getWidth();
            int height = picture.getHeight();
            int[] pixels = new int[width * height];
            picture.getPixels(pixels, 0, width, 0, 0, width, height);
            try {
                String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(width, height, pixels)))).getText();
                setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
            } catch (ReaderException e) {
                // no QR code in the picture: the scan is cancelled
            }
        }
        finish();
    }
}
