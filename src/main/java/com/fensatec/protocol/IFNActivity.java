package com.fensatec.protocol;

import android.app.Activity;

/**
 * An SDK screen that sign-in flows should start from while it is open.
 */
public interface IFNActivity {
    Activity getActivity();
}
