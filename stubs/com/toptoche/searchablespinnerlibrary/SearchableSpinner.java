/*
 * Stand-in for com.toptoche.searchablespinner:searchablespinnerlibrary's SearchableSpinner, which
 * no reachable registry serves. The app uses it only through the android.widget.Spinner API, so
 * this is a plain Spinner that a layout can inflate.
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
