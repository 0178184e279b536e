/*
 * Shows a QR code built from the string passed as the "encodeResult" extra and lets the user save
 * it to the gallery. onCreate reads the extra and finds the views before encoding, because the
 * encoder reads encodeResult and its output goes into qrCodeImage. The bitmap is kept in qrBitmap,
 * which the save button later reads on a worker thread. If encoding throws, qrBitmap stays null
 * and saving only closes the progress dialog.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.utility.CertificateUtils;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.dhqrscanner.encoder.QRCodeEncoder;

public class QRCodeActivity extends BaseActivity {

    private ImageView backButton,saveButton;
    private TextView titleView;

    private ImageView qrCodeImage;

    /**
     * Text to encode; null when the extra is absent.
     */
    private String encodeResult;

    private Bitmap qrBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_qrcode_layout);
        readIntentData();
        initViews();
        generateQrCode();
    }

    private void generateQrCode(){
        showProgressDialog(getString(R.string.common_msg_wait),false);
        // onCreate is already on the UI thread, so this Runnable runs at once and encoding
        // finishes before onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Bitmap bitmap;
                try {
                    // Encodes at size 400 in black on white; any failure is printed and leaves the
                    // image view unchanged.
                    bitmap = new QRCodeEncoder().encodeAsBitmap(encodeResult,400, Color.BLACK,Color.WHITE);
                    qrBitmap = bitmap;
                    qrCodeImage.setVisibility(View.VISIBLE);
                    qrCodeImage.setImageBitmap(qrBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissed outside the try so the dialog closes whether or not encoding worked.
                dismissProgressDialog();

            }
        });

    }

    private void initViews(){
        titleView = (TextView) findViewById(R.id.title_center);
        titleView.setText(R.string.dev_qrcode_title);
        backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_back_btn_s);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        saveButton = (ImageView)findViewById(R.id.title_right_image);
        saveButton.setBackgroundResource(R.drawable.common_nav_keep_selector);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveQrCode();
            }
        });
        qrCodeImage = (ImageView)findViewById(R.id.qrcode_image);


    }

    private void readIntentData(){
        encodeResult = getIntent().getStringExtra("encodeResult");
        // Keeps the activity open when the user touches outside it.
        setFinishOnTouchOutside(false);
    }

    private void saveQrCode(){
        showProgressDialog(R.string.common_msg_wait,false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Saving runs off the UI thread; when encoding failed the save is skipped, but the
                // dialog is still dismissed below.
                if(qrBitmap != null) {
                    boolean b = CertificateUtils.saveBitmapToGallery(QRCodeActivity.this, qrBitmap);
                    if (b) {
                        showToast(R.string.save_to_system_gallery,20000);
                    } else {
                        showToast(R.string.emap_save_failed,0);
                    }

                }
                dismissProgressDialog();
            }
        }).start();

    }

}
