package com.anythink.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATBidRequestInfo;
import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitConfig;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Does the host's part for one adapter, init manager or init config, printing every callback.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {
    static final String ARGS_PROPERTY = "example.args";
    static final String SEPARATOR = "\u0001";
    private static final List<String> ANSWERS = Arrays.asList("onAdCacheLoaded", "onAdLoadError",
            "onC2SBiddingResultWithCache", "onSuccess", "onFailed", "onFail");

    private final Map<String, Object> serverExtra = new HashMap<>();
    private final Map<String, Object> localExtra = new HashMap<>();
    private final List<String> plainArgs = new ArrayList<>();
    private boolean answered;
    private boolean failed;
    private Object loadedAd;
    private ATBiddingResult biddingResult;
    private Activity activity;
    private Boolean consent;

    @Test
    public void run() throws Exception {
        String[] args = System.getProperty(ARGS_PROPERTY).split(SEPARATOR, -1);
        String mode = "load";
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (args[i].startsWith("--consent=")) {
                consent = Boolean.valueOf(args[i].substring(10));
            } else if (args[i].startsWith("--")) {
                mode = args[i].substring(2);
            } else if (eq < 0) {
                plainArgs.add(args[i]);
            } else if (args[i].startsWith("local.")) {
                localExtra.put(args[i].substring(6, eq), args[i].substring(eq + 1));
            } else {
                serverExtra.put(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
        }
        Class<?> type = Class.forName(args[0]);
        // The host inits, loads and shows with the app's current activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (ATInitMediation.class.isAssignableFrom(type)) {
            init((ATInitMediation) type.getMethod("getInstance").invoke(null), activity, serverExtra);
        } else if (ATInitConfig.class.isAssignableFrom(type)) {
            Class<?>[] parameterTypes = new Class<?>[plainArgs.size()];
            Arrays.fill(parameterTypes, String.class);
            Object config = type.getConstructor(parameterTypes).newInstance(plainArgs.toArray());
            @SuppressWarnings("unchecked")
            Map<String, Object> paramMap = (Map<String, Object>) read(config, ATInitConfig.class, "paramMap");
            System.out.println("init config paramMap=" + paramMap);
            init((ATInitMediation) read(config, ATInitConfig.class, "initMediation"), activity, paramMap);
        } else {
            runAdapter((ATBaseAdAdapter) type.getDeclaredConstructor().newInstance(), activity, mode);
        }
    }

    private void init(ATInitMediation mediation, Context context, Map<String, Object> extras) {
        System.out.println("initSDK " + mediation.getClass().getName() + " " + extras);
        mediation.initSDK(context, extras, printer(MediationInitCallback.class, "init"));
        waitForAnswer();
        System.out.println("network " + mediation.getNetworkName() + " " + mediation.getNetworkVersion()
                + ", plugin status " + mediation.getPluginClassStatus());
        if (consent != null) {
            System.out.println("setUserDataConsent(" + consent + ") returned " + mediation.setUserDataConsent(context, consent, true));
            idle(100);
        }
    }

    private void runAdapter(ATBaseAdAdapter adapter, Context context, String mode) throws Exception {
        for (Class<?> c = adapter.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isPublic(field.getModifiers()) && field.getType().isInterface() && field.get(adapter) == null) {
                    field.set(adapter, printer(field.getType(), field.getName()));
                }
            }
        }
        if (adapter instanceof CustomRewardVideoAdapter) {
            // The host hands a rewarded ad the app's user id and custom data from the local extras.
            write(adapter, CustomRewardVideoAdapter.class, "mUserId", localExtra.get("user_id"));
            write(adapter, CustomRewardVideoAdapter.class, "mUserData", localExtra.get("user_custom_data"));
        }
        if (consent != null) {
            System.out.println("setUserDataConsent(" + consent + ") returned " + adapter.setUserDataConsent(context, consent, true));
        }
        System.out.println(mode + " " + adapter.getClass().getName() + " server=" + serverExtra + " local=" + localExtra);
        if ("bid".equals(mode)) {
            System.out.println("startBiddingRequest returned " + adapter.startBiddingRequest(context, serverExtra, localExtra,
                    adapter.mBiddingListener));
        } else if ("bidinfo".equals(mode)) {
            adapter.mBiddingListener = null;
            adapter.getBidRequestInfo(context, serverExtra, localExtra, printer(ATBidRequestInfoListener.class, "bidRequestInfo"));
            waitForAnswer();
            return;
        } else {
            adapter.mBiddingListener = null;
            adapter.loadCustomNetworkAd(context, serverExtra, localExtra);
        }
        waitForAnswer();
        System.out.println("placement " + adapter.getNetworkPlacementId() + ", " + adapter.getNetworkName() + " "
                + adapter.getNetworkSDKVersion() + ", isAdReady " + adapter.isAdReady());
        if (!answered || failed || biddingResult != null && !biddingResult.isSuccess) {
            return;
        }
        show(adapter);
        idle(3000);
        adapter.destory();
        System.out.println("destroyed, isAdReady " + adapter.isAdReady());
    }

    private void show(ATBaseAdAdapter adapter) throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        System.out.println("show");
        if (adapter instanceof CustomInterstitialAdapter) {
            ((CustomInterstitialAdapter) adapter).show(activity);
        } else if (adapter instanceof CustomRewardVideoAdapter) {
            ((CustomRewardVideoAdapter) adapter).show(activity);
        } else if (adapter instanceof CustomSplashAdapter) {
            ((CustomSplashAdapter) adapter).show(activity, container);
        } else if (adapter instanceof CustomBannerAdapter) {
            View bannerView = ((CustomBannerAdapter) adapter).getBannerView();
            System.out.println("banner view " + bannerView);
            if (bannerView != null) {
                if (bannerView.getParent() == null) {
                    container.addView(bannerView);
                }
                click(bannerView);
                clickControls(bannerView);
            }
            return;
        } else if (loadedAd instanceof CustomNativeAd) {
            showNative((CustomNativeAd) loadedAd, container);
            return;
        }
        idle(100);
        click(container.getChildCount() > 0 ? container.getChildAt(0) : shownView(container));
    }

    /**
     * The first view that a full-screen show put up: on the page (Activity) it started, which the
     * host starts as Android would, else on the host's Activity after the host's container.
     */
    private View shownView(FrameLayout container) throws Exception {
        Activity page = activity;
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            System.out.println("started " + started.getComponent().getClassName());
            page = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
                    started).setup().get();
        }
        ViewGroup content = page.findViewById(android.R.id.content);
        int first = content.indexOfChild(container) + 1;
        return first < content.getChildCount() ? content.getChildAt(first) : null;
    }

    private void showNative(CustomNativeAd ad, FrameLayout container) throws Exception {
        ad.mEventListener = printer(CustomNativeAd.EventListener.class, "nativeAd");
        Field downloadListener = CustomNativeAd.class.getDeclaredField("mDownloadListener");
        downloadListener.setAccessible(true);
        downloadListener.set(ad, printer(com.anythink.china.api.CustomAdapterDownloadListener.class, "download"));
        System.out.println("native " + ad.getClass().getName() + " express=" + ad.isNativeExpress() + " title=" + ad.getTitle()
                + " desc=" + ad.getDescriptionText() + " cta=" + ad.getCallToActionText() + " icon=" + ad.getIconImageUrl()
                + " image=" + ad.getMainImageUrl() + " adFrom=" + ad.getAdFrom() + " appInfo=" + ad.getAdAppInfo());
        LinearLayout adView = new LinearLayout(activity);
        ViewGroup customContainer = ad.getCustomAdContainer();
        if (customContainer != null) {
            customContainer.addView(adView);
        }
        container.addView(customContainer != null ? customContainer : adView);
        TextView title = new TextView(activity);
        TextView desc = new TextView(activity);
        TextView cta = new TextView(activity);
        title.setText(ad.getTitle());
        desc.setText(ad.getDescriptionText());
        cta.setText(ad.getCallToActionText());
        adView.addView(title);
        adView.addView(desc);
        adView.addView(cta);
        View mediaView = ad.getAdMediaView(adView);
        if (mediaView != null) {
            if (mediaView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            adView.addView(mediaView);
        }
        ATNativePrepareExInfo info = new ATNativePrepareExInfo();
        info.setTitleView(title);
        info.setDescView(desc);
        info.setCtaView(cta);
        info.setClickViewList(new ArrayList<>(Arrays.asList(title, cta)));
        info.setCreativeClickViewList(new ArrayList<>());
        info.setPrivacyClickViewList(new ArrayList<>());
        info.setPermissionClickViewList(new ArrayList<>());
        ad.prepare(adView, info);
        idle(100);
        click(ad.isNativeExpress() && mediaView != null ? mediaView : cta);
        if (ad.isNativeExpress() && mediaView != null) {
            clickControls(mediaView);
        }
        idle(100);
        ad.destroy();
    }

    private void click(View view) {
        if (view == null) {
            return;
        }
        while (!view.hasOnClickListeners() && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        System.out.println("click " + view.getClass().getSimpleName());
        view.performClick();
    }

    /**
     * Clicks an ad's other controls (a close button): the clickable views in its tree off the line
     * of first children that click follows.
     */
    private void clickControls(View ad) {
        List<View> controls = new ArrayList<>();
        collectControls(ad, true, controls);
        for (View control : controls) {
            System.out.println("click " + control.getClass().getSimpleName()
                    + (control instanceof TextView ? " \"" + ((TextView) control).getText() + "\"" : ""));
            control.performClick();
        }
    }

    private static void collectControls(View view, boolean firstLine, List<View> controls) {
        if (!firstLine && view.hasOnClickListeners()) {
            controls.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectControls(((ViewGroup) view).getChildAt(i), firstLine && i == 0, controls);
        }
    }

    private <T> T printer(Class<T> type, String name) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return "toString".equals(method.getName()) ? name
                        : "hashCode".equals(method.getName()) ? System.identityHashCode(proxy) : proxy == args[0];
            }
            StringBuilder line = new StringBuilder(name).append(": ").append(method.getName()).append('(');
            for (int i = 0; args != null && i < args.length; i++) {
                line.append(i > 0 ? ", " : "").append(describe(args[i]));
            }
            System.out.println(line.append(')'));
            if (ANSWERS.contains(method.getName())) {
                answered = true;
                failed = method.getName().startsWith("onAdLoadError") || method.getName().startsWith("onFail");
                for (int i = 0; args != null && i < args.length; i++) {
                    Object arg = args[i] instanceof Object[] && ((Object[]) args[i]).length > 0 ? ((Object[]) args[i])[0] : args[i];
                    if (arg instanceof ATBiddingResult) {
                        biddingResult = (ATBiddingResult) arg;
                    } else if (arg != null && !(arg instanceof Object[]) && !(arg instanceof String)) {
                        loadedAd = arg;
                    }
                }
            }
            Class<?> r = method.getReturnType();
            return r == boolean.class ? Boolean.FALSE : r.isPrimitive() && r != void.class ? 0 : null;
        }));
    }

    private static String describe(Object arg) {
        if (arg instanceof Object[]) {
            StringBuilder s = new StringBuilder("[");
            for (Object element : (Object[]) arg) {
                s.append(s.length() > 1 ? ", " : "").append(describe(element));
            }
            return s.append(']').toString();
        }
        if (arg instanceof CustomNativeAd) {
            return arg.getClass().getSimpleName() + "{title=" + ((CustomNativeAd) arg).getTitle() + "}";
        }
        if (arg instanceof ATBidRequestInfo) {
            return arg.getClass().getSimpleName() + " " + ((ATBidRequestInfo) arg).toRequestJSONObject();
        }
        return String.valueOf(arg);
    }

    private void waitForAnswer() {
        for (int i = 0; i < 200 && !answered; i++) {
            idle(50);
        }
        if (!answered) {
            System.out.println("no answer");
        }
    }

    private static void idle(long millis) {
        for (long spent = 0; spent < millis; spent += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static Object read(Object owner, Class<?> declaring, String name) throws Exception {
        Field field = declaring.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void write(Object owner, Class<?> declaring, String name, Object value) throws Exception {
        Field field = declaring.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
