/*
 * Holds the SDK's process-wide state as one lazily created singleton. Modules register factories
 * into its Analysis while their content providers start; init, called from FNApplication.onCreate,
 * then turns each factory into a provider, exposed through getProviders. The UI handler exists
 * from construction, while the background handler and its thread start on first request. The
 * Analysis also carries the game's launch, resume and pause timestamps.
 */
package com.fensatec;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.fensatec.lifecycles.FNActivityLifecycleCallbacks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's process-wide context: the application context, the game activity, the two thread
 * handlers, and the analysis object that holds the module factories, their providers and the
 * game's times. Usable before Application.onCreate, since content providers register first.
 */
public class FNContext {
    private static final String Tag = "FNContext";
    /**
     * volatile so the double-checked lock in getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile FNContext smInstance;

    public static boolean isReadPrivacy = false;
    public static boolean sdkCheckPrivacy = false;

    private Context mApplicationContext;
    private Handler mBgThreadHandler;
    private final Handler mUiThreadHandler = new Handler(Looper.getMainLooper());
    private final Analysis mAnalysis = new Analysis();

    public static FNContext getInstance() {
        if (null == smInstance) {
            synchronized (FNContext.class) {
                if (null == smInstance) {
                    smInstance = new FNContext();
                }
            }
        }
        return smInstance;
    }

    /**
     * Takes the application context and builds one provider from each registered factory.
     */
    public void init(Context context) {
        mApplicationContext = context.getApplicationContext();
        // Clearing first makes a second init rebuild the providers instead of adding a duplicate
        // of each.
        mAnalysis.providers.clear();
        // Only factories registered before this loop get a provider; one added later stays unused
        // until init runs again.
        for (AnalysisFactory factory : mAnalysis.factories) {
            IFNPlugin provider = factory.create(this);
            // A factory may return null; no provider is added for it then.
            if (null != provider) {
                mAnalysis.providers.add(provider);
            }
        }
        Log.d(Tag, "init: " + mAnalysis.providers.size() + " providers");
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public Activity getGameActivity() {
        return FNActivityLifecycleCallbacks.getInstance().getCurMainActivity();
    }

    /**
     * synchronized so concurrent first calls start just one HandlerThread; the thread is not quit
     * here.
     */
    public synchronized Handler getBgThreadHandler() {
        if (null == mBgThreadHandler) {
            HandlerThread thread = new HandlerThread("FNBgThread");
            thread.start();
            mBgThreadHandler = new Handler(thread.getLooper());
        }
        return mBgThreadHandler;
    }

    public Handler getUiThreadHandler() {
        return mUiThreadHandler;
    }

    public Analysis getAnalysis() {
        return mAnalysis;
    }

    /**
     * Builds a module's provider; each module's InitializeContentProvider registers one.
     */
    public interface AnalysisFactory {
        IFNPlugin create(FNContext context);
    }

    public static class Analysis {
        /**
         * Copy-on-write lists let factories and providers be added while other threads iterate
         * them, without a ConcurrentModificationException.
         */
        private final List<AnalysisFactory> factories = new CopyOnWriteArrayList<>();
        private final List<IFNPlugin> providers = new CopyOnWriteArrayList<>();
        /**
         * Epoch milliseconds, 0 until set; FNOnlineTimer subtracts gameLaunchTime from the current
         * time and compares lastPauseTime with lastResumeTime.
         */
        public long gameStartTime = 0L;
        public long gameLaunchTime = 0L;
        public long lastResumeTime = 0L;
        public long lastPauseTime = 0L;

        public void addAnalysisFactory(AnalysisFactory factory) {
            factories.add(factory);
        }

        /**
         * Returns the live list, so holders see the providers of any later init.
         */
        public List<IFNPlugin> getProviders() {
            return providers;
        }
    }
}
