/*
 * Creates and caches one ad handler per unit id and passes that handler's callbacks back to the
 * adapters that registered for the unit. Each getMB...Handler call builds a handler the first time
 * it sees a unit id, attaches a forwarder bound to that id, and caches the handler so later calls
 * reuse it. Adapters register with addLoadAdapter before loading and with setShowAdapter before
 * showing. Load-phase callbacks go to every registered load adapter for the unit, while show-phase
 * callbacks go only to the one show adapter. The forwarders reach adapters by casting, so an
 * adapter only receives events whose listener interface it implements.
 */
package com.anythink.network.gtm;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATBaseAdAdapter;
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBInterstitialHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GTMATHandlerManager {

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object rather than a partly published one.
     */
    private static volatile GTMATHandlerManager instance;

    /**
     * Guards the per-unit ArrayLists stored in loadAdapters: the map itself is concurrent but its
     * list values are not, so adding, removing and snapshot copying all synchronize on this
     * object.
     */
    private final Object lock = new Object();
    private Map<String, MBRewardVideoHandler> rewardVideoHandlers;
    private Map<String, MBBidRewardVideoHandler> bidRewardVideoHandlers;

    private Map<String, MBInterstitialHandler> interstitialHandlers;
    private Map<String, MBNewInterstitialHandler> newInterstitialHandlers;
    private Map<String, MBBidInterstitialVideoHandler> bidInterstitialVideoHandlers;

    /**
     * Several adapters can load the same unit id at once, so each id maps to a list, and every
     * entry in it receives each load callback.
     */
    private Map<String, List<ATBaseAdAdapter>> loadAdapters;
    /**
     * Holds one adapter per unit id; setShowAdapter overwrites the previous entry, so show
     * callbacks reach whichever adapter was set last.
     */
    private Map<String, ATBaseAdAdapter> showAdapters;

    /**
     * The first null check skips the class lock once the instance exists. The second check, inside
     * the lock, stops two threads that both saw null from each creating an instance.
     */
    public static GTMATHandlerManager getInstance() {
        if (instance == null) {
            synchronized (GTMATHandlerManager.class) {
                if (instance == null) {
                    instance = new GTMATHandlerManager();
                }
            }
        }
        return instance;
    }

    private GTMATHandlerManager() {
        rewardVideoHandlers = new ConcurrentHashMap<>(3);
        bidRewardVideoHandlers = new ConcurrentHashMap<>(3);

        interstitialHandlers = new ConcurrentHashMap<>(3);
        newInterstitialHandlers = new ConcurrentHashMap<>(3);
        bidInterstitialVideoHandlers = new ConcurrentHashMap<>(3);

        loadAdapters = new ConcurrentHashMap<>(3);
        showAdapters = new ConcurrentHashMap<>(3);
    }

    /**
     * Bound to a single unit id at creation and holding no adapter references, it looks adapters
     * up on every callback, so adapters registered or replaced after the handler was built still
     * receive events.
     */
    private final class RewardVideoForwarder implements RewardVideoListener {
        String unitId;

        private RewardVideoForwarder(String unitId) {
            this.unitId = unitId;
        }

        @Override
        public final void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            // Iterates a copy from getLoadAdapters, so an adapter that calls removeAdapter from
            // inside its callback cannot change the list during this loop.
            List<ATBaseAdAdapter> adapterList = getLoadAdapters(unitId);
            if (adapterList != null) {
                for (ATBaseAdAdapter adapter : adapterList) {
                    // Adapters registered under the same unit id that do not implement
                    // RewardVideoListener are skipped without error.
                    if (adapter instanceof RewardVideoListener) {
                        ((RewardVideoListener) adapter).onVideoLoadSuccess(mBridgeIds);
                    }
                }
            }
        }

        @Override
        public final void onLoadSuccess(MBridgeIds mBridgeIds) {
            List<ATBaseAdAdapter> adapterList = getLoadAdapters(unitId);
            if (adapterList != null) {
                for (ATBaseAdAdapter adapter : adapterList) {
                    if (adapter instanceof RewardVideoListener) {
                        ((RewardVideoListener) adapter).onLoadSuccess(mBridgeIds);
                    }
                }
            }
        }

        @Override
        public final void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
            List<ATBaseAdAdapter> adapterList = getLoadAdapters(unitId);
            if (adapterList != null) {
                for (ATBaseAdAdapter adapter : adapterList) {
                    if (adapter instanceof RewardVideoListener) {
                        ((RewardVideoListener) adapter).onVideoLoadFail(mBridgeIds, errorMsg);
                    }
                }
            }
        }

        @Override
        public final void onAdShow(MBridgeIds mBridgeIds) {
            // Show-phase events bypass the load list and go only to the adapter last passed to
            // setShowAdapter for this unit.
            ATBaseAdAdapter adapter = getShowAdapter(unitId);
            if (adapter != null) {
                if (adapter instanceof RewardVideoListener) {
                    ((RewardVideoListener) adapter).onAdShow(mBridgeIds);
                }
            }
        }

        @Override
        public final void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            ATBaseAdAdapter adapter = getShowAdapter(unitId);
            if (adapter != null) {
                if (adapter instanceof RewardVideoListener) {
                    ((RewardVideoListener) adapter).onAdClose(mBridgeIds, rewardInfo);
                }
            }
        }

        @Override
        public final void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
            ATBaseAdAdapter adapter = getShowAdapter(unitId);
            if (adapter != null) {
                if (adapter instanceof RewardVideoListener) {
                    ((RewardVideoListener) adapter).onShowFail(mBridgeIds, errorMsg);
                }
            }
        }

        @Override
        public final void onVideoAdClicked(MBridgeIds mBridgeIds) {
            ATBaseAdAdapter adapter = getShowAdapter(unitId);
            if (adapter != null) {
                if (adapter instanceof RewardVideoListener) {
                    ((RewardVideoListener) adapter).onVideoAdClicked(mBridgeIds);
                }
            }
        }

        @Override
        public final void onVideoComplete(MBridgeIds mBridgeIds) {
            ATBaseAdAdapter adapter = getShowAdapter(unitId);
            if (adapter != null) {
                if (adapter instanceof RewardVideoListener) {
                    ((RewardVideoListener) adapter).onVideoComplete(mBridgeIds);
                }
            }
        }

        public final void onEndcardShow(MBridgeIds mBridgeIds) {

        }

    }

    /**
     * Applies the same load-list and show-adapter routing for NewInterstitialListener events; both
     * the new interstitial handler and the bid interstitial video handler use it.
     */
    private final class NewInterstitialForwarder implements NewInterstitialListener {
        String unitId;

        private NewInterstitialForwarder(String unitId) {
            this.unitId = unitId;
        }

        @Override
        public final void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
            List<ATBaseAdAdapter> adapterList = getLoadAdapters(unitId);
            if (adapterList != null) {
                for (ATBaseAdAdapter adapter : adapterList) {
                    if (adapter instanceof NewInterstitialListener) {
                        ((NewInterstitialListener) adapter).onLoadCampaignSuccess(mBridgeIds);
                    }
                }
            }
        }

        @Override
        public final void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
            List<ATBaseAdAdapter> adapterList = getLoadAdapters(unitId);
            if (adapterList != null) {
                for (ATBaseAdAdapter adapter : adapterList) {
                    if (adapter instanceof NewInterstitialListener) {
                        ((NewInterstitialListener) adapter).onResourceLoadSuccess(mBridgeIds);
                    }
                }
            }
        }

        @Override
        public final void onResourceLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
            List<ATBaseAdAdapter> adapterList = getLoadAdapters(unitId);
            if (adapterList != null) {
                for (ATBaseAdAdapter adapter : adapterList) {
                    if (adapter instanceof NewInterstitialListener) {
                        ((NewInterstitialListener) adapter).onResourceLoadFail(mBridgeIds, errorMsg);
                    }
                }
            }
        }

        @Override
        public final void onAdShow(MBridgeIds mBridgeIds) {
            ATBaseAdAdapter adapter = getShowAdapter(unitId);
            if (adapter != null) {
                if (adapter instanceof NewInterstitialListener) {
                    ((NewInterstitialListener) adapter).onAdShow(mBridgeIds);
                }
            }
        }

        @Override
        public final void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            ATBaseAdAdapter adapter = getShowAdapter(unitId);
            if (adapter != null) {
                if (adapter instanceof NewInterstitialListener) {
                    ((NewInterstitialListener) adapter).onAdClose(mBridgeIds, rewardInfo);
                }
            }
        }

        @Override
        public final void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
            ATBaseAdAdapter adapter = getShowAdapter(unitId);
            if (adapter != null) {
                if (adapter instanceof NewInterstitialListener) {
                    ((NewInterstitialListener) adapter).onShowFail(mBridgeIds, errorMsg);
                }
            }
        }

        @Override
        public final void onAdClicked(MBridgeIds mBridgeIds) {
            ATBaseAdAdapter adapter = getShowAdapter(unitId);
            if (adapter != null) {
                if (adapter instanceof NewInterstitialListener) {
                    ((NewInterstitialListener) adapter).onAdClicked(mBridgeIds);
                }
            }
        }

        @Override
        public final void onVideoComplete(MBridgeIds mBridgeIds) {
            ATBaseAdAdapter adapter = getShowAdapter(unitId);
            if (adapter != null) {
                if (adapter instanceof NewInterstitialListener) {
                    ((NewInterstitialListener) adapter).onVideoComplete(mBridgeIds);
                }
            }
        }

        public final void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

        }

        public final void onEndcardShow(MBridgeIds mBridgeIds) {

        }

    }

    /**
     * The put is needed only for a newly created list; for an existing list it re-stores the same
     * object. Duplicates are kept: adding adapter A twice for "u1" makes A receive each load
     * callback for "u1" twice.
     */
    public void addLoadAdapter(String unitId, ATBaseAdAdapter adAdapter) {
        synchronized (lock) {
            List<ATBaseAdAdapter> adapterList = loadAdapters.get(unitId);
            if (adapterList == null) {
                adapterList = new ArrayList<>(3);
            }
            adapterList.add(adAdapter);
            loadAdapters.put(unitId, adapterList);
        }
    }

    /**
     * Removes one matching entry from the load list only and leaves any show adapter in place. An
     * emptied list stays mapped, so getLoadAdapters then returns an empty copy.
     */
    public void removeAdapter(String unitId, ATBaseAdAdapter adAdapter) {
        synchronized (lock) {
            List<ATBaseAdAdapter> adapterList = loadAdapters.get(unitId);
            if (adapterList != null) {
                adapterList.remove(adAdapter);
            }
        }
    }

    // Returns a snapshot copy so callbacks can iterate without holding the lock
    private List<ATBaseAdAdapter> getLoadAdapters(String unitId) {
        // A null or empty id gives null. A known id with no list gives an empty list rather than
        // null, so callers that loop after a null check simply do nothing.
        if (TextUtils.isEmpty(unitId)) {
            return null;
        }
        List<ATBaseAdAdapter> adapterList = new ArrayList<>(3);
        synchronized (lock) {
            List<ATBaseAdAdapter> list = loadAdapters.get(unitId);
            if (list != null) {
                adapterList.addAll(list);
            }
        }
        return adapterList;
    }

    /**
     * Needs no lock because it replaces a single value in a ConcurrentHashMap. A null unitId or
     * adapter makes that map throw NullPointerException.
     */
    public void setShowAdapter(String unitId, ATBaseAdAdapter adapter) {
        showAdapters.put(unitId, adapter);
    }

    /**
     * Returns null for an empty id or when no show adapter has been set, and the forwarders check
     * for this before dispatching.
     */
    public ATBaseAdAdapter getShowAdapter(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return null;
        }
        return showAdapters.get(unitId);
    }

    /**
     * Carries the handler constructor arguments; unitId is also the cache key and the id given to
     * the forwarder.
     */
    public static class InitParams {
        Context context;
        String appId;
        String unitId;
    }


    // MBRewardVideoHandler
    public void removeMBRewardVideoHandler(String unitId) {
        // Dropping the cached handler makes the next getMBRewardVideoHandler call build a fresh
        // handler with a new forwarder. Registered load and show adapters are left untouched, and
        // an empty id is ignored.
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        rewardVideoHandlers.remove(unitId);
    }


    public void removeMBBidRewardVideoHandler(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        bidRewardVideoHandlers.remove(unitId);
    }


    public void removeMBNewInterstitialHandler(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        newInterstitialHandlers.remove(unitId);
    }

    public void removeMBBidInterstitialVideoHandler(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        bidInterstitialVideoHandlers.remove(unitId);
    }

    /**
     * The listener is attached before the handler is cached, so any handler this returns already
     * forwards callbacks. The first call for "u1" builds and caches a handler; a later call for
     * "u1" returns that same object and ignores its own context and appId. params.unitId must not
     * be null, since ConcurrentHashMap.get rejects null keys.
     */
    public MBRewardVideoHandler getMBRewardVideoHandler(InitParams params) {
        MBRewardVideoHandler mbRewardVideoHandler = rewardVideoHandlers.get(params.unitId);
        if (mbRewardVideoHandler == null) {
            mbRewardVideoHandler = new MBRewardVideoHandler(params.context, params.appId, params.unitId);
            mbRewardVideoHandler.setRewardVideoListener(new RewardVideoForwarder(params.unitId));
            rewardVideoHandlers.put(params.unitId, mbRewardVideoHandler);
        }
        return mbRewardVideoHandler;
    }

    /**
     * Bid handlers live in their own map, so one unit id can have both a regular and a bid reward
     * handler, each with its own forwarder feeding the same adapter registrations.
     */
    public MBBidRewardVideoHandler getMBBidRewardVideoHandler(InitParams params) {
        MBBidRewardVideoHandler mbBidRewardVideoHandler = bidRewardVideoHandlers.get(params.unitId);
        if (mbBidRewardVideoHandler == null) {
            mbBidRewardVideoHandler = new MBBidRewardVideoHandler(params.context, params.appId, params.unitId);
            mbBidRewardVideoHandler.setRewardVideoListener(new RewardVideoForwarder(params.unitId));
            bidRewardVideoHandlers.put(params.unitId, mbBidRewardVideoHandler);
        }
        return mbBidRewardVideoHandler;
    }

    public MBNewInterstitialHandler getMBNewInterstitialHandler(InitParams params) {
        MBNewInterstitialHandler mbNewInterstitialHandler = newInterstitialHandlers.get(params.unitId);
        if (mbNewInterstitialHandler == null) {
            mbNewInterstitialHandler = new MBNewInterstitialHandler(params.context, params.appId, params.unitId);
            mbNewInterstitialHandler.setInterstitialVideoListener(new NewInterstitialForwarder(params.unitId));
            newInterstitialHandlers.put(params.unitId, mbNewInterstitialHandler);
        }
        return mbNewInterstitialHandler;
    }

    public MBBidInterstitialVideoHandler getMBBidInterstitialVideoHandler(InitParams params) {
        MBBidInterstitialVideoHandler mbBidInterstitialVideoHandler = bidInterstitialVideoHandlers.get(params.unitId);
        if (mbBidInterstitialVideoHandler == null) {
            mbBidInterstitialVideoHandler = new MBBidInterstitialVideoHandler(params.context, params.appId, params.unitId);
            // The bid interstitial handler is given the same forwarder type as the new
            // interstitial handler, so both report through NewInterstitialListener.
            mbBidInterstitialVideoHandler.setInterstitialVideoListener(new NewInterstitialForwarder(params.unitId));
            bidInterstitialVideoHandlers.put(params.unitId, mbBidInterstitialVideoHandler);
        }
        return mbBidInterstitialVideoHandler;
    }
}
