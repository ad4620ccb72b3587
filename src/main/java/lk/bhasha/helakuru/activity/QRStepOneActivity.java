/*
 * Shows the QR guide; its button opens the HelaPay scanner by class name and then finishes, so
 * Back from the scanner skips this screen.
 */
package lk.bhasha.helakuru.activity;

import android.content.Intent;
import android.os.Bundle;

import lk.bhasha.helakuru.R;

/**
 * The QR payment guide (deep link "qr_guide", the scanner's help): how to scan a merchant's QR code
 * and pay with HelaPay. Its button goes (back) to the scanner.
 */
public class QRStepOneActivity extends HelakuruBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_step_one);
        findViewById(R.id.btn_scan_qr_step_one).setOnClickListener(v -> {
            Intent scan = new Intent();
            scan.setClassName(this, "lk.bhasha.helakuru.helapay.activity.HelaPayScanActivity");
            // Tells the scanner how it was reached: from the guide when the scanner opened it
            // (extra "from_scan_activity"), otherwise by a deep link.
            scan.putExtra("qr_scan_path", getIntent().getBooleanExtra("from_scan_activity", false) ? "qr_scan_from_guide" : "qr_scan_from_deep_link");
            startActivity(scan);
            finish();
        });
    }
}
