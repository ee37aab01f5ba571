/*
 * Handles Huawei SDK setup and shared helpers for the adapters here. initSDK runs HwAds.init once
 * and queues callers that arrive while it runs. It adds each caller to pendingCallbacks under
 * lock, and only the first runs the init; notifyInitResult then drains the queue to every waiter.
 * After a success, later calls are answered at once without the lock. The other members report a
 * load or a client-side bid, build the AdParam, pass consent, and supply the notice that sends win
 * or loss URLs.
 */
package com.anythink.network.huawei;

import android.content.Context;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingNotice;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.core.common.b.n;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.HwAds;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HuaweiATInitManager extends ATInitMediation {

    /**
     * volatile for the double-checked locking in getInstance, so a thread that sees a non-null
     * instance also sees it fully built.
     */
    private static volatile HuaweiATInitManager instance;

    /**
     * Guards pendingCallbacks and initializing together.
     */
    private final Object lock = new Object();
    /**
     * Read without the lock as the fast path; once true, callers get onSuccess at once and never
     * join the queue.
     */
    private volatile boolean initialized = false;
    private volatile boolean initializing = false;
    private final List<MediationInitCallback> pendingCallbacks = new ArrayList<>();

    private HuaweiATInitManager() {
    }

    public static HuaweiATInitManager getInstance() {
        if (instance == null) {
            synchronized (HuaweiATInitManager.class) {
                if (instance == null) {
                    instance = new HuaweiATInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initSDK(Context context, Map<String, Object> serviceExtras, MediationInitCallback initCallback) {
        if (initialized) {
            if (initCallback != null) {
                initCallback.onSuccess();
            }
            return;
        }
        // The caller is queued before initializing is tested, so one arriving mid-init is answered
        // by the running init instead of starting a second.
        synchronized (lock) {
            if (initCallback != null) {
                pendingCallbacks.add(initCallback);
            }
            if (initializing) {
                return;
            }
            initializing = true;
        }
        // HwAds.init runs outside the lock, on the caller's thread; a null context throws here and
        // is reported as a failure through the catch.
        try {
            HwAds.init(context.getApplicationContext());
            // Set before notifying, so a callback that calls initSDK again takes the fast path.
            initialized = true;
            notifyInitResult(true, "");
        } catch (Throwable e) {
            // initialized stays false and notifyInitResult clears initializing, so the next call
            // tries again; a throwable with message boom gives "Huawei init failed: boom".
            notifyInitResult(false, "Huawei init failed: " + e.getMessage());
        }
    }

    private void notifyInitResult(boolean success, String message) {
        List<MediationInitCallback> callbacks;
        synchronized (lock) {
            // The queue is copied and cleared under the lock, then callbacks run outside it, so a
            // callback that calls back into this manager does not run while the lock is held.
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            initializing = false;
        }
        for (MediationInitCallback callback : callbacks) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFail(message);
            }
        }
    }

    /**
     * Not bidding: the load succeeded. Bidding: the bid of the BiddingInfo, with a notice that
     * sends its win or loss URL, or a bidding failure when there is no BiddingInfo.
     */
    public void notifyLoadSucceed(boolean isBidding, BiddingInfo biddingInfo, ATCustomLoadListener loadListener, ATBiddingListener biddingListener) {
        // In the non-bidding case the BiddingInfo and the bidding listener are not read.
        if (!isBidding) {
            if (loadListener != null) {
                loadListener.onAdCacheLoaded();
            }
            return;
        }
        // A bidding request without a bidding listener reports nothing.
        if (biddingListener == null) {
            return;
        }
        if (biddingInfo == null) {
            biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("Huawei bidding info is empty."), null);
            return;
        }
        // Any currency other than HuaweiATConst.CURRENCY.RMB, null included, is treated as USD.
        ATAdConst.CURRENCY currency = HuaweiATConst.CURRENCY.RMB.equals(biddingInfo.getCur()) ? ATAdConst.CURRENCY.RMB : ATAdConst.CURRENCY.USD;
        // A missing price bids 0.
        double price = biddingInfo.getPrice() != null ? biddingInfo.getPrice() : 0;
        // The SDK's URLs are rewritten into ${...} macro form here, so the notice only fills the
        // macros in.
        UrlBiddingNotice notice = new UrlBiddingNotice(HuaweiATBiddingNotice.replaceWinUrl(biddingInfo.getNurl()),
                HuaweiATBiddingNotice.replaceLossUrl(biddingInfo.getLurl()), currency);
        // The current time in milliseconds, as text, goes into the result alongside price, notice
        // and currency.
        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, String.valueOf(System.currentTimeMillis()), notice, currency), null);
    }

    public AdParam createAdParam(boolean isBidding, String adId, Map<String, Object> localExtra, Map<String, Object> serverExtra) {
        // Only isBidding reaches the param; adId and both maps are accepted but not read.
        return new AdParam.Builder().setBidding(isBidding).build();
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        // Only isConsent reaches HwAds; isEUTraffic is not used, and true is returned in every
        // case.
        HwAds.setConsent(isConsent);
        return true;
    }

    @Override
    public String getNetworkVersion() {
        return HwAds.getSDKVersion();
    }

    @Override
    public String getNetworkName() {
        return "Huawei";
    }

    /**
     * Fills the ${...} macros of the win or loss URL with the host's outcome and sends it.
     */
    static final class UrlBiddingNotice implements ATBiddingNotice {
        /**
         * Already in macro form; package-visible, so tests can read them.
         */
        final String winUrl;
        final String lossUrl;
        private final ATAdConst.CURRENCY currency;
        /**
         * Code put in place of ${AUCTION_CURRENCY}, chosen once from the enum: RMB maps to
         * HuaweiATConst.CURRENCY.RMB, anything else to the USD constant.
         */
        private final String cur;

        UrlBiddingNotice(String winUrl, String lossUrl, ATAdConst.CURRENCY currency) {
            this.winUrl = winUrl;
            this.lossUrl = lossUrl;
            this.currency = currency;
            this.cur = currency == ATAdConst.CURRENCY.RMB ? HuaweiATConst.CURRENCY.RMB : HuaweiATConst.CURRENCY.USD;
        }

        @Override
        public void notifyBidDisplay(boolean isWinner, double displayPrice) {
        }

        @Override
        public void notifyBidWin(double costPrice, double secondPrice, Map<String, Object> extra) {
            // Only secondPrice goes into the URL: with secondPrice 4.5, ${SECOND_PRICE} becomes
            // 4.5.
            send(winUrl == null ? null : winUrl.replace("${SECOND_PRICE}", String.valueOf(secondPrice))
                    .replace("${AUCTION_CURRENCY}", cur));
        }

        @Override
        public void notifyBidLoss(String lossCode, double winPrice, Map<String, Object> extra) {
            // String.valueOf gives "null" for a null lossCode, so the macro is filled with that
            // text; winPrice 3.0 fills ${AUCTION_PRICE} with 3.0.
            send(lossUrl == null ? null : lossUrl.replace("${AUCTION_PRICE}", String.valueOf(winPrice))
                    .replace("${AUCTION_LOSS}", String.valueOf(lossCode))
                    .replace("${AUCTION_CURRENCY}", cur));
        }

        @Override
        public ATAdConst.CURRENCY getNoticePriceCurrency() {
            return currency;
        }

        /**
         * A null or empty URL sends nothing.
         */
        private static void send(final String url) {
            if (url == null || url.isEmpty()) {
                return;
            }
            // The request is wrapped in a Runnable and handed to n.a().b instead of running in
            // this method.
            n.a().b(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        // Reading the response code is what makes the connection send its GET; the
                        // body is not read, and any error is dropped.
                        connection.getResponseCode();
                        connection.disconnect();
                    } catch (Throwable e) {
                    }
                }
            });
        }
    }
}
