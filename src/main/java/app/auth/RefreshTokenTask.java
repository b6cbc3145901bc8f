/*
 * Background task that exchanges five string parameters for a refreshed token JSON object through
 * OAuthClient.refreshToken and turns its I/O and JSON failures into unchecked errors.
 */
package app.auth;

import app.task.BaseTask;
import app.task.SchedulerProvider;

import code.utils.tools.Tools;

import java.io.IOException;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public final class RefreshTokenTask extends BaseTask<String[], JSONObject> {
    public final String TAG = RefreshTokenTask.class.getSimpleName();

    public RefreshTokenTask(SchedulerProvider mainThread, Executor executor) {
        super(mainThread, executor);
    }

    @Override
    public JSONObject doInBackground(String[] params) {
        Tools.Companion.log(this.TAG, "process(" +  params + ')');

        try {
            // Params are read by position, so an array shorter than five throws
            // ArrayIndexOutOfBoundsException before any request.
            return OAuthClient.Companion.refreshToken(params[0], params[1], params[2], params[3], params[4]);
        } catch (IOException e) {
            // Both failure kinds share one message and keep the original cause.
            throw new RuntimeException("can't login", e);
        } catch (JSONException e) {
            throw new RuntimeException("can't login", e);
        }
    }
}
