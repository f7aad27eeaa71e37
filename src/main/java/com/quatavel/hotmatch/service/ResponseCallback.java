/*
 * Retrofit callback base for the ReqGenerator calls; subclasses must implement onSuccess and may
 * override onError and onFailure. Built from an activity, it shows a non-cancelable progress
 * dialog at once and dismisses it when the response or failure arrives. Built with the boolean
 * constructor, it shows no dialog. Each response is routed to onSuccess (2xx with a body), onError
 * (an error body whose nested message parses as an ErrorResponse) or onFailure (anything else).
 */
package com.quatavel.hotmatch.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quatavel.hotmatch.R;
import com.quatavel.hotmatch.activities.BaseActivity;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Response callback
 */
public abstract class ResponseCallback<T> implements Callback {

    private ProgressDialog progressDialog;
    /**
     * onFailure checks this for null and for a finishing or destroyed state before showing its
     * toast.
     */
    private Activity activity;
    private final boolean silentMode;

    public abstract void onSuccess(T response);

    /**
     * The dialog shows as soon as the callback is constructed, so it should be created right
     * before the call is enqueued. Only onResponse or onFailure dismisses it.
     */
    public ResponseCallback(BaseActivity baseActivity) {
        activity = baseActivity;
        progressDialog = new ProgressDialog(baseActivity);
        progressDialog.setMessage(baseActivity.getString(R.string.loading_message));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        silentMode = false;
        showLoading();
    }

    public ResponseCallback(boolean silentMode) {
        this.silentMode = silentMode;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(final Call call, final Response response) {
        dismissLoading();
        final Object body = response.body();

        // errorBody is null for successful responses, so a 2xx with a null body, such as 204,
        // skips both branches and reaches the final onFailure. The raw body is cast to T without a
        // check.
        if (response.isSuccessful() && body != null) {
            onSuccess((T) body);
        } else if (response.errorBody() != null) {
            String errorJson = "";
            Gson gson = new Gson();
            try {
                // The error is decoded twice: the outer JSON has error.code and error.message, and
                // that message string is itself JSON for an ErrorResponse. A missing error field
                // throws NullPointerException and is routed to onFailure.
                AppEngineError appEngineError = gson.fromJson(response.errorBody().string(), AppEngineError.class);
                errorJson = appEngineError.error.message;
                ErrorResponse errorResponse = gson.fromJson(errorJson, ErrorResponse.class);
                onError(errorResponse);
            } catch (IOException | IllegalStateException | NullPointerException e) {
                onFailure(call, e);
            } catch (JsonSyntaxException e) {
                // errorJson still holds the inner message text here, so the log shows exactly what
                // failed to parse as an ErrorResponse.
                Crashlytics.logException(e);
                Crashlytics.log(Log.ERROR,
                        "ResponseCallback.OnResponse : gson.fromJson() : JsonSyntaxException",
                        "appEngineError.error.message: " + errorJson);
                onFailure(call, e);
            }
        } else {
            onFailure(call, new Throwable("Error occured"));
        }
    }

    public void onError(ErrorResponse error) {
        Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        dismissLoading();
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices skip that check.
        if (activity != null && !activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
            Toast.makeText(activity, "Oops. Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    private void dismissLoading() {
        // The boolean constructor leaves the dialog null, whatever its silentMode.
        if (!silentMode && progressDialog != null && progressDialog.isShowing() && !activity.isFinishing())
            progressDialog.dismiss();
    }

    private void showLoading() {
        if (!silentMode) {
            // Dismissing first keeps a repeated showLoading call from stacking a second show on a
            // dialog that is already visible.
            dismissLoading();
            if (!activity.isFinishing()) {
                progressDialog.show();
            }
        }
    }
}
