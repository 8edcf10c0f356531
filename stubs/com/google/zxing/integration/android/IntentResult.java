/*
 * Stand-in for zxing-android-embedded 2.x's IntentResult (see IntentIntegrator here): the scanned
 * text and its barcode format name, both null for a cancelled scan.
 */
package com.google.zxing.integration.android;

public final class IntentResult {

    private final String contents;
    private final String formatName;

    IntentResult(String contents, String formatName) {
        this.contents = contents;
        this.formatName = formatName;
    }

    public String getContents() {
        return contents;
    }

    public String getFormatName() {
        return formatName;
    }
}
