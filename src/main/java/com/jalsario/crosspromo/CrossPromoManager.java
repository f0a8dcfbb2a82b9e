/*
 * Fetches a JSON catalogue of promoted apps, picks an app the user does not have for an
 * interstitial slot and for a rewarded slot, caches their videos, and launches the matching promo
 * activity for result. init downloads the catalogue on a background thread, then parses it and
 * prepares both slots on the main thread. Each slot holds its chosen app in nextInterstitialAd or
 * nextRewardedAd, a loading flag while a download runs, and at most one pending load callback,
 * which is cleared once it fires. The host activity must forward onActivityResult here; that
 * reports to the stored show callback, empties the slot and prepares the next ad.
 */
package com.jalsario.crosspromo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.download.client.DownloadError;
import com.download.client.DownloadListener;
import com.download.client.FileDownloader;
import com.google.gson.Gson;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.jalsario.crosspromo.activity.InterstitialAdPromoActivity;
import com.jalsario.crosspromo.activity.RewardedAdPromoActivity;
import com.jalsario.crosspromo.model.CrossPromo;
import com.jalsario.crosspromo.model.CrossPromoApp;
import com.jalsario.crosspromo.model.InterstitialApp;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Single shared instance reached through get(); all state lives in its fields.
 */
public class CrossPromoManager {
    /**
     * Boolean extra read from the result intent of both promo activities to tell whether the user
     * clicked the ad.
     */
    public static final String USER_CLICKED = "user_clicked";
    /**
     * Request codes onActivityResult uses to route a result to the interstitial or rewarded slot,
     * so the two must differ.
     */
    private static final int INTERSTITIAL_AD_RC = 3596;
    private static final int REWARDED_AD_RC = 3597;
    private static CrossPromoManager instance = null;
    /**
     * Can be overridden by the crosspromo.base.url system property; file names are appended
     * directly, as in BASE_URL + "crosspromo.json", so it needs a trailing slash.
     */
    static final String BASE_URL = System.getProperty("crosspromo.base.url", "https://content-host.example/");
    static final String JSON_FILENAME = "crosspromo.json";
    static final String CONTENT_PATH = "images/";
    /**
     * Null until the catalogue is fetched and parsed; isReady reports exactly this.
     */
    private CrossPromo data;
    private Context appContext;
    /**
     * True only while a download of the interstitial video is running; loadInterstitialAd checks
     * it so it does not start a second prepare.
     */
    private boolean isInterstitialLoading;
    private CrossPromoApp nextInterstitialAd;
    /**
     * Percent chance from the catalogue that canShowInterstitial uses.
     */
    private int nextInterstitialFrequency;
    private boolean isRewardedLoading;
    private CrossPromoApp nextRewardedAd;
    /**
     * Set only when a show actually starts an activity, and cleared in onActivityResult after
     * onAdClosed.
     */
    private InterstitialAdShowCallback interstitialAdShowCallback;
    private RewardedAdShowCallback rewardedAdShowCallback;
    /**
     * Holds at most one pending caller; a newer load call replaces it, and it is nulled right
     * after it fires.
     */
    private InterstitialAdLoadCallback interstitialAdLoadCallback;
    private RewardedAdLoadCallback rewardedAdLoadCallback;

    private CrossPromoManager() {
    }

    /**
     * Lazily creates the instance; the second null check inside the lock stops two threads that
     * both saw null from each creating one.
     */
    public static CrossPromoManager get() {
        if (instance == null) {
            synchronized (CrossPromoManager.class) {
                if (instance == null) {
                    instance = new CrossPromoManager();
                }
            }
        }

        return instance;
    }

    /**
     * Returns this host package's catalogue frequency paired with a random listed app that is not
     * installed. It returns null when the catalogue, either list or this package's entry is
     * missing, or when every candidate is installed or unknown. It also writes
     * nextInterstitialFrequency.
     */
    private Pair<Integer, CrossPromoApp> getInterstitialPromoApp() {
        if (data == null) {
            return null;
        }

        if (data.getApps() == null) {
            return null;
        }

        if (data.getInterstitialApps() == null) {
            return null;
        }

        InterstitialApp interstitialApp = data.getInterstitialApps().get(appContext.getPackageName());
        if (interstitialApp == null) {
            return null;
        }

        if (interstitialApp.getApps() == null) {
            return null;
        }

        // Copied so that drawing tried ids leaves the catalogue untouched; each id is tried at
        // most once, e.g. from [a,b,c] index 1 removes b, and if b is installed the next draw
        // comes from [a,c].
        List<String> suggestedApps = new ArrayList<>(interstitialApp.getApps());
        Random random = new Random(System.currentTimeMillis());

        Pair<Integer, CrossPromoApp> resultPair = null;
        while (suggestedApps.size() > 0) {
            int index = random.nextInt(suggestedApps.size());
            String appToTest = suggestedApps.remove(index);
            if (appToTest == null) {
                continue;
            }

            for (CrossPromoApp app : data.getApps()) {
                if (app == null) {
                    continue;
                }

                // An installed but disabled app counts as not installed here, because
                // isPackageInstalled returns the enabled flag.
                if (app.getId().equals(appToTest) && !MiscUtils.isPackageInstalled(appContext, app.getAppPackage())) {
                    nextInterstitialFrequency = interstitialApp.getFrequency();
                    resultPair = new Pair<>(interstitialApp.getFrequency(), app);
                    // This break leaves only the inner loop; the check below ends the outer one.
                    break;
                }
            }

            if (resultPair != null) {
                break;
            }
        }

        return resultPair;
    }

    /**
     * Same random, no-repeat selection as the interstitial one, but it has no frequency and
     * returns the first app that is listed, known and not installed.
     */
    private CrossPromoApp getRewardedPromoApp() {
        if (data == null) {
            return null;
        }

        if (data.getApps() == null) {
            return null;
        }

        if (data.getRewardedApps() == null) {
            return null;
        }

        List<String> rewardedApps = data.getRewardedApps().get(appContext.getPackageName());
        if (rewardedApps == null) {
            return null;
        }

        if (rewardedApps.isEmpty()) {
            return null;
        }

        List<String> suggestedApps = new ArrayList<>(rewardedApps);

        Random random = new Random(System.currentTimeMillis());


        while (suggestedApps.size() > 0) {
            int index = random.nextInt(suggestedApps.size());
            String appToTest = suggestedApps.remove(index);
            if (appToTest == null) {
                continue;
            }

            for (CrossPromoApp app : data.getApps()) {
                if (app == null) {
                    continue;
                }

                if (app.getId().equals(appToTest) && !MiscUtils.isPackageInstalled(appContext, app.getAppPackage())) {
                    return app;
                }
            }
        }

        return null;
    }

    /**
     * Makes a picked app the next interstitial. With a short video, that happens at once if the
     * file is already cached, or else after it downloads. Without one, an interstitial image is
     * enough, since it is not fetched here. Every path with nothing usable reports onFailedToLoad
     * to the pending callback.
     */
    private void prepareInterstitialAd() {
        Pair<Integer, CrossPromoApp> interstitialAdPair = getInterstitialPromoApp();
        if (interstitialAdPair == null) {
            if (interstitialAdLoadCallback != null) {
                interstitialAdLoadCallback.onFailedToLoad();
                interstitialAdLoadCallback = null;
            }
            return;
        }

        // Pair allows null members, so both halves are checked before use.
        if (interstitialAdPair.first == null || interstitialAdPair.second == null) {
            if (interstitialAdLoadCallback != null) {
                interstitialAdLoadCallback.onFailedToLoad();
                interstitialAdLoadCallback = null;
            }
            return;
        }

        nextInterstitialFrequency = interstitialAdPair.first;

        // Preload app icon
        Picasso.get()
                .load(MiscUtils.getAppIconUrl(appContext, interstitialAdPair.second))
                .fetch();

        // A short video takes priority over the still image when both are set.
        if (interstitialAdPair.second.getVideoShort() != null) {
            // The cached file keeps the catalogue's video name, so a video downloaded on an
            // earlier run is reused without a download.
            File videoPath = new File(MiscUtils.getTmpDir(appContext), interstitialAdPair.second.getVideoShort());

            try {
                if (videoPath.exists()) {
                    nextInterstitialAd = interstitialAdPair.second;
                    if (interstitialAdLoadCallback != null) {
                        interstitialAdLoadCallback.onLoaded();
                        interstitialAdLoadCallback = null;
                    }
                } else {
                    // Set before the download starts and cleared on either listener outcome; while
                    // set, loadInterstitialAd only records its callback, and the running download
                    // answers it.
                    isInterstitialLoading = true;
                    // Source URL is BASE_URL + "images/" + video name, saved under the promo
                    // folder with that same name.
                    FileDownloader.download(BASE_URL + CONTENT_PATH + interstitialAdPair.second.getVideoShort(),
                            MiscUtils.getTmpDir(appContext).getAbsolutePath(),
                            interstitialAdPair.second.getVideoShort()
                    )
                            .build()
                            .start(new DownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    // The slot fills only when the download completes, so
                                    // isInterstitialLoaded stays false during it.
                                    nextInterstitialAd = interstitialAdPair.second;
                                    isInterstitialLoading = false;
                                    if (interstitialAdLoadCallback != null) {
                                        interstitialAdLoadCallback.onLoaded();
                                        interstitialAdLoadCallback = null;
                                    }
                                }

                                @Override
                                public void onError(DownloadError anError) {
                                    isInterstitialLoading = false;
                                    if (interstitialAdLoadCallback != null) {
                                        interstitialAdLoadCallback.onFailedToLoad();
                                        interstitialAdLoadCallback = null;
                                    }
                                }
                            });
                }

            } catch (Exception ignored) {
                // Reached only for exceptions thrown while checking the file or starting the
                // download; errors reported later arrive through onError.
                nextInterstitialAd = null;
                isInterstitialLoading = false;
                if (interstitialAdLoadCallback != null) {
                    interstitialAdLoadCallback.onFailedToLoad();
                    interstitialAdLoadCallback = null;
                }
            }
        } else if (interstitialAdPair.second.getIntImage() != null) {
            // Image-only ads become ready immediately, with nothing downloaded in this method.
            nextInterstitialAd = interstitialAdPair.second;
            if (interstitialAdLoadCallback != null) {
                interstitialAdLoadCallback.onLoaded();
                interstitialAdLoadCallback = null;
            }
        } else if (interstitialAdLoadCallback != null) {
            // App has neither a short video nor an interstitial image.
            interstitialAdLoadCallback.onFailedToLoad();
            interstitialAdLoadCallback = null;
        }
    }

    /**
     * Rewarded ads need the long video; there is no image fallback, so an app without one fails
     * the load.
     */
    private void prepareRewardedAd() {
        CrossPromoApp app = getRewardedPromoApp();
        if (app == null || app.getVideoLong() == null) {
            if (rewardedAdLoadCallback != null) {
                rewardedAdLoadCallback.onFailedToLoad();
                rewardedAdLoadCallback = null;
            }
            return;
        }

        // Cached under the catalogue's long video name, so an earlier download is reused.
        File videoPath = new File(MiscUtils.getTmpDir(appContext), app.getVideoLong());

        try {
            if (videoPath.exists()) {
                nextRewardedAd = app;
                if (rewardedAdLoadCallback != null) {
                    rewardedAdLoadCallback.onLoaded();
                    rewardedAdLoadCallback = null;
                }
            } else {
                // Guards loadRewardedAd against starting a parallel prepare until the listener
                // clears it.
                isRewardedLoading = true;
                FileDownloader.download(BASE_URL + CONTENT_PATH + app.getVideoLong(),
                        MiscUtils.getTmpDir(appContext).getAbsolutePath(),
                        app.getVideoLong()
                )
                        .build()
                        .start(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // The slot fills only after the file is fully downloaded.
                                nextRewardedAd = app;
                                isRewardedLoading = false;
                                if (rewardedAdLoadCallback != null) {
                                    rewardedAdLoadCallback.onLoaded();
                                    rewardedAdLoadCallback = null;
                                }
                            }

                            @Override
                            public void onError(DownloadError anError) {
                                isRewardedLoading = false;
                                if (rewardedAdLoadCallback != null) {
                                    rewardedAdLoadCallback.onFailedToLoad();
                                    rewardedAdLoadCallback = null;
                                }
                            }
                        });
            }
        } catch (Exception ignored) {
            // Covers exceptions thrown synchronously while checking the file or starting the
            // download.
            nextRewardedAd = null;
            isRewardedLoading = false;
            if (rewardedAdLoadCallback != null) {
                rewardedAdLoadCallback.onFailedToLoad();
                rewardedAdLoadCallback = null;
            }
        }
    }

    /**
     * Treats the frequency as a percentage: 0 never shows, 100 always does, and otherwise
     * nextInt(100) gives 0 to 99, so a frequency of 30 returns true for 30 of the 100 values.
     * Above 100 is always true and below 0 is always false.
     */
    public boolean canShowInterstitial() {
        if (nextInterstitialAd == null) {
            return false;
        }

        if (nextInterstitialFrequency == 0) {
            return false;
        }

        if (nextInterstitialFrequency == 100) {
            return true;
        }

        Random random = new Random(System.currentTimeMillis());
        return random.nextInt(100) < nextInterstitialFrequency;
    }

    /**
     * Linear search of the catalogue by id; null when there is no catalogue or no match.
     */
    public CrossPromoApp getPromoAppById(String id) {
        if (data == null) {
            return null;
        }

        if (data.getApps() == null) {
            return null;
        }

        for (CrossPromoApp app : data.getApps()) {
            if (app == null) {
                continue;
            }

            if (app.getId().equals(id)) {
                return app;
            }
        }

        return null;
    }

    /**
     * Keeps the application context rather than the passed one, so the long-lived singleton does
     * not hold an activity. Any call made before the catalogue arrives finds data null and fails
     * its load.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        // Connect, write and read each time out after 40 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .build();
        String url = BASE_URL + JSON_FILENAME;
        Request request = new Request.Builder()
                .url(url)
                .build();
        // The callback runs off the main thread, so the catalogue is handed to the main thread,
        // where the load calls and the download callbacks run too, before it is parsed.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            // On failure data stays null, so isReady stays false and every later load reports
            // onFailedToLoad.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    // The body is read fully here, off the main thread, and only the bytes are
                    // handed to the posted task.
                    byte[] data = response.body().bytes();
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            com.google.gson.stream.JsonReader reader = new com.google.gson.stream.JsonReader(new InputStreamReader(new ByteArrayInputStream(data)));
                            // Replaces any previously parsed catalogue.
                            CrossPromoManager.this.data = new Gson().fromJson(reader, CrossPromo.class);
                            reader.close();
                            // Both slots are prepared as soon as the catalogue exists, which also
                            // answers load callbacks registered before it arrived.
                            prepareInterstitialAd();
                            prepareRewardedAd();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
                // Closed on every response, successful or not; the body has already been copied
                // into the byte array.
                response.close();
            }
        });
    }

    /**
     * Ignores frequency; canShowInterstitial adds that roll.
     */
    public boolean isInterstitialLoaded() {
        return nextInterstitialAd != null;
    }

    public boolean isReady() {
        return data != null;
    }

    public boolean isRewardedLoaded() {
        return nextRewardedAd != null;
    }

    /**
     * A ready ad answers the caller at once without storing the callback. Otherwise the callback
     * is stored, replacing any earlier one, and a prepare starts unless a download is already
     * running.
     */
    public void loadInterstitialAd(InterstitialAdLoadCallback adLoadCallback) {
        if (nextInterstitialAd == null) {
            this.interstitialAdLoadCallback = adLoadCallback;
            if (!isInterstitialLoading) {
                prepareInterstitialAd();
            }
        } else {
            adLoadCallback.onLoaded();
        }
    }

    /**
     * Same pattern as loadInterstitialAd, for the rewarded slot.
     */
    public void loadRewardedAd(RewardedAdLoadCallback adLoadCallback) {
        if (nextRewardedAd == null) {
            rewardedAdLoadCallback = adLoadCallback;
            if (!isRewardedLoading) {
                prepareRewardedAd();
            }
        } else {
            adLoadCallback.onLoaded();
        }
    }

    /**
     * A rewarded RESULT_CANCELED becomes onUserCanceled or onAdFailedToShow, and RESULT_OK gives
     * an optional onClick then onReward. Both slots then always get onAdClosed, empty the slot and
     * prepare a fresh random app. Result codes other than OK and CANCELED only produce onAdClosed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REWARDED_AD_RC) {
            if (rewardedAdShowCallback != null) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        // Defaults to -1 when the activity set no reason, which falls to the
                        // failure branch below.
                        int reason = data.getIntExtra("cancel_reason_key", -1);
                        // CANCEL_REASON_USER_CANCELED means the user left the ad; any other
                        // reason, or no extras at all, counts as a failure to show.
                        if (reason == RewardedAdPromoActivity.CANCEL_REASON_USER_CANCELED) {
                            rewardedAdShowCallback.onUserCanceled();
                        } else {
                            rewardedAdShowCallback.onAdFailedToShow();
                        }
                    } else {
                        rewardedAdShowCallback.onAdFailedToShow();
                    }
                }

                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        if (data.getBooleanExtra(USER_CLICKED, false)) {
                            rewardedAdShowCallback.onClick();
                        }
                    }

                    rewardedAdShowCallback.onReward();
                }

                // Runs for every result code, including after a cancel or a failure.
                rewardedAdShowCallback.onAdClosed();
                rewardedAdShowCallback = null;

                // The next prepare runs with no load callback pending unless one was stored, so
                // its outcome may show only through isRewardedLoaded.
                nextRewardedAd = null;
                prepareRewardedAd();
            }
        }

        if (requestCode == INTERSTITIAL_AD_RC) {
            if (interstitialAdShowCallback != null) {
                // Interstitials have no user-cancel case; a cancel is always reported as a failure
                // to show.
                if (resultCode == Activity.RESULT_CANCELED) {
                    interstitialAdShowCallback.onAdFailedToShow();
                }

                // A RESULT_OK without an intent still closes normally, just without a click.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (data.getBooleanExtra(CrossPromoManager.USER_CLICKED, false)) {
                        interstitialAdShowCallback.onClick();
                    }
                }

                interstitialAdShowCallback.onAdClosed();
                interstitialAdShowCallback = null;

                nextInterstitialAd = null;
                prepareInterstitialAd();
            }
        }
    }

    /**
     * Does not apply the frequency roll, so callers check canShowInterstitial first if they want
     * it. onAdOpened fires before the activity starts, so if starting throws, the caller sees
     * onAdOpened followed by onAdFailedToShow.
     */
    public void showInterstitialAd(Activity activity, InterstitialAdShowCallback showCallback) {
        if (nextInterstitialAd == null) {
            showCallback.onAdFailedToShow();
        } else {
            boolean hasSomethingToShow = nextInterstitialAd.getIntImage() != null || nextInterstitialAd.getVideoShort() != null;

            try {
                if (hasSomethingToShow) {
                    // Stored before the activity starts so onActivityResult can find it when the
                    // promo returns.
                    this.interstitialAdShowCallback = showCallback;
                    showCallback.onAdOpened();
                    activity.startActivityForResult(InterstitialAdPromoActivity.newIntent(activity, nextInterstitialAd), INTERSTITIAL_AD_RC);
                } else {
                    showCallback.onAdFailedToShow();
                }
            } catch (Exception ignored) {
                showCallback.onAdFailedToShow();
            }
        }
    }

    /**
     * The cached video is checked again at show time; if it is gone, the show fails and
     * nextRewardedAd stays set.
     */
    public void showRewardedAd(Activity activity, RewardedAdShowCallback showCallback) {
        if (nextRewardedAd == null) {
            showCallback.onAdFailedToShow();
        } else {
            File videoPath = new File(MiscUtils.getTmpDir(appContext), nextRewardedAd.getVideoLong());
            try {
                if (videoPath.exists()) {
                    this.rewardedAdShowCallback = showCallback;
                    showCallback.onAdOpened();
                    activity.startActivityForResult(RewardedAdPromoActivity.newIntent(activity, nextRewardedAd), REWARDED_AD_RC);
                } else {
                    showCallback.onAdFailedToShow();
                }
            } catch (Exception ignored) {
                showCallback.onAdFailedToShow();
            }
        }
    }
}
