/*
 * Runs the auto-like loop as a started service whose jobs are posted to one background
 * HandlerThread through runJob. onStartCommand checks the auto-like switch and posts peopleFinder,
 * which loads recommendations into dataList and hands off to sneakyLiker. sneakyLiker takes one
 * recommendation per run and sends a super like, a regular like or stops, based on AppPrefs flags
 * and counters. Each request's result goes through LikerSlaveCallback, which saves the remaining
 * counts and posts sneakyLiker again. The chain goes on until the switch is off or limits run out,
 * then calls stopSelf.
 */
package com.quatavel.hotmatch.service.bg;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.quatavel.hotmatch.service.ErrorResponse;
import com.quatavel.hotmatch.service.ReqGenerator;
import com.quatavel.hotmatch.service.ResponseCallback;
import com.quatavel.hotmatch.service.models.LikeRequest;
import com.quatavel.hotmatch.service.models.LikeResponse;
import com.quatavel.hotmatch.service.models.RecModel;
import com.quatavel.hotmatch.service.models.RecsRequest;
import com.quatavel.hotmatch.service.models.RecsResponse;
import com.quatavel.hotmatch.service.models.SuperLikeResponse;
import com.quatavel.hotmatch.service.models.UserModel;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LikerService extends Service {
    /**
     * One second in milliseconds, used as the retry delay unit; NOW (0) tells runJob to post with
     * no delay.
     */
    private static final long AFTER_SECONDS = 1000;
    private static final long NOW = 0;
    private static final String TAG = "LikerService";
    private HandlerThread mHandlerThread;
    private Handler handler;
    private ArrayList<RecModel> dataList;

    // Android Service related methods
    public static void startServices(Activity activity) {
        // Starts both services together; each one checks the auto-like switch itself in
        // onStartCommand.
        Intent likerIntent = new Intent(activity, LikerService.class);
        Intent matcherIntent = new Intent(activity, MatcherService.class);
        activity.startService(likerIntent);
        activity.startService(matcherIntent);
    }

    @Override
    public void onCreate() {
        // Creates the handler thread before any start command, so the first runJob posts onto a
        // running looper.
        getHandler();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate a killed service, which runs this check again and
        // restarts the chain from peopleFinder.
        if (AppPrefs.isAutoLikeEnabled()) {
            runJob(peopleFinder, NOW);
            Log.println(Log.ASSERT, TAG, "STARTED : Auto-gear");
            return START_STICKY;
        } else {
            Log.println(Log.ASSERT, TAG, "STOPPED : Manual-gear");
            this.stopSelf();
            return START_NOT_STICKY;
        }
    }

    @Override
    public void onDestroy() {
        // Quitting the looper drops any jobs still queued, which ends the chain.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Slaves
    // 1st - Get people slave
    private final Runnable peopleFinder = new Runnable() {
        public void run() {
            // Asks for recommendations in the device language; onSuccess replaces dataList instead
            // of appending to it.
            ReqGenerator.recs(new RecsRequest(Locale.getDefault().getLanguage()), new ResponseCallback<RecsResponse>(true) {
                @Override
                public void onSuccess(RecsResponse response) {
                    Log.println(Log.ASSERT, TAG, "Get People : Success");
                    dataList = new ArrayList<>();
                    dataList.addAll(response.results);
                    runJob(sneakyLiker, NOW);
                }

                @Override
                public void onError(ErrorResponse response) {
                    // On any error the fetch is retried after 10 × 1000 = 10000 ms, with no retry
                    // limit.
                    runJob(peopleFinder, AFTER_SECONDS * 10);
                }
            });
        }
    };

    // 2nd - Liker slave
    private final Runnable sneakyLiker = new Runnable() {
        public void run() {

            // The switch is checked again on every item, so turning auto-like off stops the loop
            // at the next step.
            if (AppPrefs.isAutoLikeEnabled()) {

                // An empty list sends the loop back to fetching, so it only stops on the switch or
                // on limits.
                if (dataList == null || dataList.isEmpty()) {
                    runJob(peopleFinder, NOW);
                    return;
                }

                // Null or excluded entries are dropped one per post and skipped without spending
                // any like.
                if (dataList.get(0) == null || dataList.get(0).user == null || dataList.get(0).user.isExcluded()) {
                    dataList.remove(0);
                    runJob(sneakyLiker, NOW);
                    return;
                }

                RecModel rec = dataList.remove(0);
                // A super like needs non-empty teasers, the add-on and super likes left; otherwise
                // a regular like needs the daily budget and the stored like count above zero.
                // Example: teasers present, super likes left 0, daily 10, likes left 50 gives a
                // regular like.
                if (rec.user.teasers != null && !rec.user.teasers.isEmpty() && AppPrefs.isSuperLikePremium() && AppPrefs.getTndrSuperLikesLeft() > 0) {
                    runJob(generateSuperLikerSlave(rec.user), NOW);
                    return;
                } else if (AppPrefs.getDailyAppLikesLeftCount() > 0 && AppPrefs.getTndrLikesLeft() > 0) {
                    runJob(generateLikerSlave(rec.user), NOW);
                    return;
                } else {
                    // With nothing left to spend, control falls through to stopSelf and the chain
                    // rests until the next start command.
                    Log.println(Log.ASSERT, TAG, "Sneaky Liker - NOT AVAILABLE - STOPPED");
                }
            } else {
                Log.println(Log.ASSERT, TAG, "Sneaky Liker - STOPPED BY USER");
            }

            stopSelf();

        }
    };

    private Runnable generateSuperLikerSlave(final UserModel userModel) {
        return new Runnable() {
            @Override
            public void run() {
                Log.println(Log.ASSERT, TAG, "Super Regular like On : " + userModel.getShortInfo());
                ReqGenerator.superLike(new LikeRequest(userModel), new ResponseCallback<SuperLikeResponse>(true) {
                    @Override
                    public void onSuccess(SuperLikeResponse response) {
                        // Wraps the ResponseCallback result so both like kinds share
                        // LikerSlaveCallback's paths; the null Call is never read there.
                        new LikerSlaveCallback<SuperLikeResponse>().onResponse(null, Response.success(response));
                    }

                    @Override
                    public void onError(ErrorResponse response) {
                        new LikerSlaveCallback<SuperLikeResponse>().onFailure(null, null);
                    }
                });
            }
        };

    }

    private Runnable generateLikerSlave(final UserModel userModel) {
        return new Runnable() {
            @Override
            public void run() {
                Log.println(Log.ASSERT, TAG, "Regular like On : " + userModel.getShortInfo());
                ReqGenerator.like(new LikeRequest(userModel), new ResponseCallback<LikeResponse>(true) {
                    @Override
                    public void onSuccess(LikeResponse response) {
                        new LikerSlaveCallback<LikeResponse>().onResponse(null, Response.success(response));
                    }

                    @Override
                    public void onError(ErrorResponse response) {
                        new LikerSlaveCallback<LikeResponse>().onFailure(null, null);
                    }
                });
            }
        };
    }

    // Stores the remaining like counts and continues with the next recommendation
    private final class LikerSlaveCallback<T> implements Callback<T> {
        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            onResponseReceived(response);
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            Log.println(Log.ASSERT, TAG, "Like - Failed");
            // A failed like moves on to the next recommendation; the failed one was already
            // removed from dataList.
            runJob(sneakyLiker, NOW);
        }

        private void onResponseReceived(Response<T> response) {
            // When there is no body, nothing is saved and no next step is posted.
            if (response != null && response.body() != null) {
                if (response.body() instanceof LikeResponse) {
                    Log.println(Log.ASSERT, TAG, "Auto-Regular Like - Success");
                    // Saves the remaining like count from the response, the value sneakyLiker
                    // tests before its next like; the two local counters change only here.
                    AppPrefs.setTndrLikesLeft(((LikeResponse) response.body()).likesRemaining);
                    AppPrefs.decreaseDailyAppLikeCountByOne();
                    AppPrefs.increaseAppAutoLikeSuccessCount();
                } else if (response.body() instanceof SuperLikeResponse) {
                    Log.println(Log.ASSERT, TAG, "Auto-Super Like - Success");
                    // A super like changes only the super-like count and its success counter, not
                    // the daily budget.
                    AppPrefs.setTndrSuperLikesLeft(((SuperLikeResponse) response.body()).superLike.remaining);
                    AppPrefs.increaseAppAutoSuperLikeCountByOne();
                }

                runJob(sneakyLiker, NOW);
            }
        }
    }

    // Helper methods
    private void runJob(Runnable runnable, long sleep) {
        // A sleep of NOW posts at once; any other value is a delay in milliseconds.
        if (runnable != null) {
            if (sleep == NOW) {
                getHandler().post(runnable);
            } else {
                getHandler().postDelayed(runnable, sleep);
            }
        }
    }

    private Handler getHandler() {
        // Creates the thread and handler if either is missing; onCreate calls this first.
        if (mHandlerThread == null || handler == null) {
            mHandlerThread = new HandlerThread("ROCK_N_ROLL_0");
            mHandlerThread.start();
            handler = new Handler(mHandlerThread.getLooper());
        }

        return handler;
    }
}
