/*
 * Callback through which a barcode scanner hands each captured BarcodeResult to the code that
 * listens.
 */
package lk.bhasha.helakuru.helapay.listener;

import com.journeyapps.barcodescanner.BarcodeResult;

public interface OnScanListener {

    /**
     * Called when a barcode from the scanner is captured
     *
     * @param result captured result
     */
    void onBarcodeScanCompleted(BarcodeResult result);
}
