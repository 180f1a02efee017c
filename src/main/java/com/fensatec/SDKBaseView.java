package com.fensatec;

/**
 * Base of the SDK's views; holds the callback type that views run on the main thread.
 */
public class SDKBaseView {

    public interface MainTheardCallback {
        void run();
    }
}
