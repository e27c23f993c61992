package com.mivorio.dev680484.app770773;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
    static Context appContext;
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    static AudioServiceReceiver audioServiceReceiver;
    static boolean audioPaused;
    static AudioItem pausedAudioItem;

    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Acts only on the Paused state and only while audioPaused is set; it records the item
            // and clears the flag.
            if (intent != null && "".equals(intent.getAction()))
            {
                AudioPlayer.State serviceAction = AudioPlayer.State.valueOf(intent.getStringExtra(""));
                switch (serviceAction)
                {
                    case Paused:
                        if (audioPaused)
                        {
                            AudioItem audioItem = intent.getParcelableExtra("");
                            pausedAudioItem = audioItem;
                            audioPaused = false;
                        }
                        break;
                }
            }
        }
    }

    boolean ready = true;

    /**
     * Returns true if the interstitial is ready to show immediately, false otherwise
     * @return true if immediately available to show
     */
    protected abstract boolean checkReady();

    /**
     * Attempts to show the interstitial ad.
     * @return true if the interstitial was shown
     */
    protected abstract boolean showAd(Activity parent);

    protected abstract int getState();

    protected abstract boolean isLoaded();

    // actions
    protected abstract void load();

    protected abstract boolean isAvailable();

    protected void cleanup()
    {
    }

    private Runnable pendingAction;

    // helpers
    protected final void onClosed()
    {
        // Only ON_SHOWN_OR_CLOSED runs the action on close; under ON_SHOWN it already ran in
        // onShown.
        if (this.getState() == ActionTiming.ON_SHOWN_OR_CLOSED)
        {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    protected final void onShown()
    {
        if (this.getState() == ActionTiming.ON_SHOWN || this.getState() == ActionTiming.ON_SHOWN_OR_CLOSED)
        {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    /**
     * Stores an action that is run before, after or around showing the ad, depending on the state
     * @param action - the action to run
     * @return whether the ad was immediately ready
     */
    public final boolean showWhenReady(Runnable action)
    {
        pendingAction = action;

        // IMMEDIATE runs the action before readiness is checked. It is cleared, so no later
        // callback can run it again.
        if (this.getState() == ActionTiming.IMMEDIATE)
        {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }

        boolean ready = checkReady();

        // When the ad isn't ready, no show or close callback will run the action, so it runs here.
        // AFTER_REQUEST also runs it right after the check.
        if (!ready || this.getState() == ActionTiming.AFTER_REQUEST)
        {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }
        return ready;
    }

    /**
     * Runs the stored action at most once; clearing it stops later onShown or onClosed calls from
     * repeating it.
     */
    private void runPendingAction()
    {
        if (pendingAction != null)
        {
            pendingAction.run();
            pendingAction = null;
        }
    }
}
