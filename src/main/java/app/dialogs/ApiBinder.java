/*
 * Sets a RatingWithCatDialog's public api field to the given Api instance.
 */
package app.dialogs;

import code.network.api.Api;

public final class ApiBinder {

    public static void injectApi(RatingWithCatDialog dialog, Api api) {
        dialog.api = api;
    }
}
