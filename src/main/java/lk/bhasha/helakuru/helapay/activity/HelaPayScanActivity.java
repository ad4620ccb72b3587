/*
 * Runs the QR scanning screen: a ZXing embedded scanner decodes camera frames through a
 * CaptureManager whose returnResult is overridden to pass each result to handleBarcodeResult. A
 * gallery link lets the user pick an image instead; it is decoded with MultiFormatReader and sent
 * through the same method. A code that AppHandler accepts opens the payment flow and closes this
 * screen, while an unreadable or rejected code shows an OK dialog. The CaptureManager is created
 * during onCreate, and the lifecycle, key and permission callbacks are forwarded to it, so it must
 * exist before onResume. For users with a bank account the shared HelapayTimer drives timer text
 * inside the scanner view.
 */
package lk.bhasha.helakuru.helapay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.Size;

import java.io.IOException;

import lk.bhasha.helakuru.activity.LoginActivity;
import lk.bhasha.helakuru.activity.MainModuleBaseActivity;
import lk.bhasha.helakuru.activity.QRStepOneActivity;
import lk.bhasha.helakuru.helapay.R;
import lk.bhasha.helakuru.helapay.listener.OnScanListener;
import lk.bhasha.helakuru.helapay.util.AppHandler;
import lk.bhasha.helakuru.helapay.util.HelapayDialogView;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.FirebaseAnalyticsUtil;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.HelapayTimer;
import lk.bhasha.helakuru.util.Utils;

public class HelaPayScanActivity extends MainModuleBaseActivity implements OnScanListener {

    private DecoratedBarcodeView barcodeScannerView;
    private CaptureManager capture;

    /**
     * Request codes that onActivityResult uses to tell the QR dialog, login and gallery-pick
     * results apart.
     */
    private static final int REQUEST_CODE_SHOW_QR_CODE = 1000;
    private static final int REQUEST_CODE_LOGIN = 1001;
    private static final int REQUEST_CODE_PICK_IMAGE = 1002;


    /**
     * Colour passed on to the payment screen; without the intent extra it is Integer.toHexString
     * of a colour resource, which includes the alpha byte, e.g. 0xFF2196F3 gives "ff2196f3".
     */
    private String moduleColor;
    /**
     * Entry path label from the qr_scan_path extra, logged in sendAnalytics; null when the extra
     * is absent.
     */
    private String accessPath;
    private HelakuruApplication application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hela_pay_scan);

        if (getIntent().hasExtra("module_color")){
            moduleColor = getIntent().getStringExtra("module_color");
        }else{
            moduleColor = Integer.toHexString(ContextCompat.getColor(this, R.color.qr_module_primary_color));
        }

        if (getIntent().hasExtra("qr_scan_path")){
            accessPath = getIntent().getStringExtra("qr_scan_path");
        }

        initializeViews(savedInstanceState);
        // The timer row inside the scanner view is shown, and the timer started, only for users
        // with a bank account.
        if(AppUtil.hasBankAccount(this)){
            findViewById(R.id.zxing_barcode_scanner).findViewById(R.id.tv_timer).setVisibility(View.VISIBLE);
            setTextTimer();
        }else{
            findViewById(R.id.zxing_barcode_scanner).findViewById(R.id.tv_timer).setVisibility(View.GONE);
        }
        sendAnalytics(this);
    }




    @Override
    protected void onResume() {
        super.onResume();
        // capture is set by initializeViews during onCreate; forwarding here lets the
        // CaptureManager start and stop the camera with the activity.
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
        if (capture != null)
            capture.decode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the scanner view first; only keys it doesn't handle reach the default
        // handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Camera permission results are forwarded so the CaptureManager can open the camera once
        // access is granted.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The QR dialog can ask for Google login; a return from login reopens the QR dialog
        // whatever its result code; a gallery pick is decoded only if it succeeded with data.
        if (requestCode == REQUEST_CODE_SHOW_QR_CODE) {
            if (data != null && data.hasExtra("google_login")) {
                showGoogleLogin();
            }
        } else if (requestCode == REQUEST_CODE_LOGIN) {
            showUserQRDialog();
        } else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (resultCode == RESULT_OK && data != null) {
                retriveImage(data);
            }
        }
    }

    /**
     * A successful decode returns early; every other outcome, including a missing URI, a null
     * bitmap, an IOException or no code found, ends in the invalid-image dialog at the bottom.
     */
    private void retriveImage(Intent data) {
        try {

            if (data.getData() != null) {
                Uri contentURI = data.getData();
                if (contentURI != null) {

                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);

                    if (bitmap != null) {

                        // These hold the bitmap's height and width respectively, whatever the
                        // image orientation.
                        int smallerDimension = bitmap.getHeight();
                        int largerDimension = bitmap.getWidth();
                        // One int per pixel, e.g. 1080 × 1920 needs 2,073,600 entries; the stride
                        // equals the width, so rows are packed with no gaps.
                        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                        bitmap.getPixels(pixels, 0, largerDimension, 0, 0, largerDimension, smallerDimension);

                        RGBLuminanceSource source = new RGBLuminanceSource(largerDimension, smallerDimension, pixels);
                        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                        // decode throws NotFoundException instead of returning null when no code
                        // is found, which the catch below turns into the error dialog.
                        Result result = new MultiFormatReader().decode(binaryBitmap);

                        if (result != null && result.getText() != null){
                            handleBarcodeResult(result);
                            return;
                        }
                    }
                }

            }
        } catch (NotFoundException | IOException e) {
            e.printStackTrace();
        }

        showQrErrorDialog(getString(R.string.gallery_invalid_qr_title),
                getString(R.string.gallery_invalid_qr_description), false);
    }

    /**
     * Dialog built with auto-cancel off; when finishActiivty is true, pressing OK also closes the
     * scanner.
     */
    private void showQrErrorDialog(String title, String description, boolean finishActiivty) {
        new HelapayDialogView.HelapayDialogBuilder(this)
                .setPositiveButton("OK")
                .setTitle(title)
                .setDescription(description)
                .setAutoCancel(false)
                .setBoldButton(false)
                .setTheme(lk.bhasha.helakuru.R.style.CustomDialogTheme)
                .build()
                .addPositiveLister(() -> {
                    if (finishActiivty) finish();
                })
                .showDialog();
    }

    @Override
    public void onBarcodeScanCompleted(BarcodeResult result) {
        // Camera path: the CaptureManager subclass calls this with each decoded result.
        handleBarcodeResult(result.getResult());
    }

    /**
     * Shared by the camera and gallery paths: the raw text is logged to stats before AppHandler is
     * asked to open the payment screen.
     */
    private void handleBarcodeResult(Result result) {
        if (result != null && result.getText() != null){
            String scannedQrData = result.getText();
            Bundle item_params = new Bundle();
            item_params.putString("scanned_data", scannedQrData);
            Utils.sendClickEventToStats
                    (this, item_params, "helapay_url");

            // When AppHandler returns true this screen finishes; false shows the invalid-QR
            // dialog, whose OK also closes the screen.
            if (AppHandler.openHelaPayPaymentActivity(this, scannedQrData, moduleColor, false))
                finish();
            else
                showQrErrorDialog(getString(R.string.invalid_qr_title),
                        getString(R.string.invalid_qr_description), true);
        } else {
            showQrErrorDialog(getString(R.string.invalid_qr_title),
                getString(R.string.invalid_qr_description), true);
        }
    }

    /**
     * The dialog's result comes back under REQUEST_CODE_SHOW_QR_CODE, where it may ask for Google
     * login.
     */
    private void showUserQRDialog() {
        Intent qrDialog = new Intent(this, QRDialogActivity.class);
        startActivityForResult(qrDialog, REQUEST_CODE_SHOW_QR_CODE);
    }

    private void initializeViews(Bundle savedInstanceState) {
        application = (HelakuruApplication) getApplication();
        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);
        // Square framing rectangle two thirds of screen width, e.g. 1080 / 3 * 2 = 720 px; integer
        // division rounds down before the multiply.
        int scannerWidth = (Utils.getScreenWidth(this) / 3) * 2;
        int scannerHeight = (Utils.getScreenWidth(this) / 3) * 2;

        barcodeScannerView.getBarcodeView().setFramingRectSize(new Size(scannerWidth, scannerHeight));
        // Must be built after barcodeScannerView is found and before any lifecycle callback
        // forwards to it.
        capture = new CaptureManager(this, barcodeScannerView) {
            @Override
            protected void returnResult(BarcodeResult rawResult) {
                // the scan goes to this screen's listener instead of closing it with a result
                onBarcodeScanCompleted(rawResult);
            }
        };
        // initializeFromIntent reads scanner options from the intent and restores saved state;
        // decode then starts waiting for the next barcode.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();

        final Toolbar toolbar = findViewById(R.id.toolbar_hela_pay_scan_activity);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
        }

        setGallerySelect();

    }

    private void setGallerySelect(){
        TextView galleryTv = findViewById(R.id.tv_gallery);
        // The label is wrapped in <u> so Html.fromHtml renders it underlined; the overload with a
        // mode flag exists only from API 24, hence the version check below.
        String hyperlki_ali_text="<p><u> " + getString(R.string.lbl_gallery) + "</u></p>";
        galleryTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        galleryTv.setText(getString(R.string.lbl_gallery));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            galleryTv.setText(Html.fromHtml(hyperlki_ali_text,Html.FROM_HTML_MODE_COMPACT));
        } else {
            galleryTv.setText(Html.fromHtml(hyperlki_ali_text));
        }
        // The tap target is the surrounding view_gallery, not the text itself.
        findViewById(R.id.view_gallery).setOnClickListener(v->{
            selectImageFromGallery();
        });
    }

    private void showGoogleLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /**
     * Updates are posted with runOnUiThread so the TextViews change on the main thread whichever
     * thread the timer calls from.
     */
    private void setTextTimer(){

        TextView tvMin = findViewById(R.id.tv_timer_min);
        TextView tvSecond = findViewById(R.id.tv_timer_ms);
        TextView tvHour = findViewById(R.id.tv_timer_sec);

        HelapayTimer timer = application.getHelapayTimer();
        // When the timer is not enabled from config only tv_timer_min is hidden; the listener is
        // still set and the timer still started.
        if (!timer.isEnableFromConfig()){
            tvMin.setVisibility(View.GONE);
        }

        timer.setOnTimeListener(time -> {
            runOnUiThread(()->{
                // time holds at least three strings, written in order to tv_timer_min,
                // tv_timer_sec and tv_timer_ms.
                tvMin.setText(time[0]);
                tvHour.setText(time[1]);
                tvSecond.setText(time[2]);
            });
        });

        timer.startTimer(true);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is inflated in onPrepareOptionsMenu, which runs before each display of the
        // menu.
        getMenuInflater().inflate(R.menu.scan_help_menu, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Help replaces this screen with the first QR help step, flagged as coming from the scan
        // screen.
        if (item.getItemId() == R.id.menu_help) {
            Intent stepOneIntent = new Intent(this, QRStepOneActivity.class);
            stepOneIntent.putExtra("from_scan_activity", true);
            startActivity(stepOneIntent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs accessPath, which may be null, under the event name qr_scan_path.
     */
    protected void sendAnalytics(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("data", accessPath);
        FirebaseAnalyticsUtil.getInstance(this)
                .logEventToAnalytics(bundle, "qr_scan_path");
    }

    @Override
    protected String getInterstitialAdId() {
        return null;
    }

    /**
     * Any image type can be picked through a system chooser; the result arrives under
     * REQUEST_CODE_PICK_IMAGE and is decoded in retriveImage.
     */
    private void selectImageFromGallery(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select QR Image"), REQUEST_CODE_PICK_IMAGE);
    }

}
