// Stand-in for Google Play services' com.google.android.gms.tasks.OnCompleteListener (Firebase
// Messaging token): told once the task has finished, with or without a result.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
