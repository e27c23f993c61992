/*
 * Names the moments at which an interstitial helper's getState() says the pending action should
 * run, from before the readiness check to when the ad is shown or closed.
 */
package com.mivorio.dev680484.app770773;

/**
 * When InterstitialHelperBase runs the pending action, as getState() answers.
 */
public final class ActionTiming {
    /** Before the ad's readiness is checked. */
    public static final int IMMEDIATE = 0;
    /** Right after the readiness check. */
    public static final int AFTER_REQUEST = 1;
    /** When the ad is shown. */
    public static final int ON_SHOWN = 2;
    /** When the ad is shown or closed, whichever comes first. */
    public static final int ON_SHOWN_OR_CLOSED = 3;

    private ActionTiming() {
    }
}
