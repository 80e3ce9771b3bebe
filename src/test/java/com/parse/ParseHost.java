package com.parse;

/**
 * The host's part for Parse: a device creates the Application, and so initialises Parse, once per
 * process; Robolectric creates one for every test, so the previous one's Parse is taken down first.
 */
public final class ParseHost {

    private ParseHost() {
    }

    /**
     * Clears Parse's process-wide setup so the next Application's initialize starts fresh.
     */
    public static void reset() {
        Parse.destroy();
    }
}
