package com.fensatec.protocol;

import android.content.Intent;

/**
 * Receives the activity result a sign-in flow waits for.
 */
public interface IFNActivityResult {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
