// Stands in for com.top.scanandphotographlibrary.scan.ZxingConfig of a QR-code scanning library,
// which is not served here: the scanner's settings, handed to ScanActivity as the "zxingConfig" extra.
package com.top.scanandphotographlibrary.scan;

import java.io.Serializable;

public class ZxingConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Whether codes are read anywhere on the screen rather than only inside the frame. */
    private boolean fullScreenScan = true;

    public boolean isFullScreenScan() {
        return fullScreenScan;
    }

    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }
}
