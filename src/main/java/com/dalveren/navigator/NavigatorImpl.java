/*
 * Carries out push, pop and jump navigation between Android activities. A push first runs the
 * pre-interceptors, which may rewrite or veto the navigation data. It then hands the final data to
 * registered callbacks on a background thread and resolves the path to an intent, either from an
 * activity class or through the router registry; dynamic-feature interceptors may block that step
 * or add extras. Pops and pushes that span several screens are chained through activity results:
 * the finishing activity sets a private result code, and the previous activity's onActivityResult,
 * which must forward here, continues one level down. Jump goes through the home activity.
 */
package com.dalveren.navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.dalveren.navigator.animation.NavigationAnimator;
import com.dalveren.navigator.interceptor.DFMNavigationInterceptionResult;
import com.dalveren.navigator.interceptor.DynamicFeaturesNavInterceptor;
import com.dalveren.navigator.interceptor.Interceptor;
import com.dalveren.navigator.interceptor.NavigationDataCallback;
import com.dalveren.navigator.interfaces.HomeActivity;
import com.dalveren.navigator.interfaces.NavigationActivity;
import com.dalveren.navigator.options.JumpOption;
import com.dalveren.navigator.options.PopOption;
import com.dalveren.navigator.options.PushOption;
import com.dalveren.navigator.routing.AppRL;
import com.dalveren.navigator.routing.Route;
import com.dalveren.navigator.routing.RouterRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import logcore.Logger2;

public class NavigatorImpl extends Navigator {
    public static final int START_ACTIVITY = 1021;
    /**
     * Result codes that onActivityResult treats as the continuation of a chained pop or
     * pop-then-push; both differ from Activity.RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    private static final int RESULT_POP_THEN_POP = -98;
    private static final int RESULT_POP_THEN_PUSH = -99;
    private final NavigationAnimator mAnimator;
    private final Class<? extends HomeActivity> mHomeActivity;
    private RouterRegistry mRouterRegistry;
    private List<DynamicFeaturesNavInterceptor> mDynamicFeaturesNavInterceptors = new ArrayList<>();
    private List<Interceptor> interceptors = new ArrayList<>();
    /**
     * Copy-on-write lets the executor thread iterate while callbacks are added or removed from
     * other threads without ConcurrentModificationException.
     */
    private final List<NavigationDataCallback> navDataCallbacks = new CopyOnWriteArrayList<>();
    private Executor executor;
    /**
     * Off by default; while false, callbacks passed to addNavigationDataCallback are dropped
     * rather than queued, and dispatch does nothing.
     */
    private boolean isEnableNavigationCallback = false;

    public NavigatorImpl(RouterRegistry routerRegistry, NavigationAnimator animator, Class<? extends HomeActivity> homeActivity) {
        this.mRouterRegistry = routerRegistry;
        this.mHomeActivity = homeActivity;
        this.mAnimator = animator;
    }

    @Override
    public void addInterceptor(DynamicFeaturesNavInterceptor interceptor) {
        if (interceptor != null) {
            mDynamicFeaturesNavInterceptors.add(interceptor);
        }
    }

    @Override
    public void addPreInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
    }

    @Override
    public void addNavigationDataCallback(NavigationDataCallback callback) {
        // A callback registered before setEnableNavigationCallback(true) is discarded, so enabling
        // must come first.
        if (!isEnableNavigationCallback)
            return;

        if (callback != null) {
            navDataCallbacks.add(callback);
        }
    }

    private void dispatchNavigationCallback(Interceptor.NavigationData data) {
        if (!isEnableNavigationCallback)
            return;

        // Callbacks run asynchronously on the single background thread, in registration order, and
        // only for callbacks whose isAccept matches the path.
        getExecutor().execute(() -> {
            // The try wraps the whole loop, so one throwing callback is logged and the rest are
            // skipped for this navigation.
            try {
                for (NavigationDataCallback navCallback : navDataCallbacks) {
                    if (navCallback.isAccept(data.getPath())) {
                        navCallback.onNavigationData(data);
                    }
                }
            } catch (Throwable t) {
                Logger2.error("NavigatorErr", t);
            }
        });

    }

    @Override
    public void setEnableNavigationCallback(boolean enableNavigationCallback) {
        isEnableNavigationCallback = enableNavigationCallback;
    }


    @Override
    public void removeNavigationDataCallback(NavigationDataCallback callback) {
        if (callback != null) {
            navDataCallbacks.remove(callback);
        }
    }


    @Override
    public void jump(Activity activity, NavigationPath path) {
        jump(activity, path, new JsonObject());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Continues a multi-screen pop: the child already lowered the count, and this activity
        // pops itself with the same data and original fromName. Example with count 3: the caller
        // finishes with 2, its parent with 1, the grandparent returns RESULT_OK, so three screens
        // close.
        if (resultCode == RESULT_POP_THEN_POP) {
            // With no intent data the chain stops here and this activity stays open.
            if (data != null) {
                NavigationIntent navigationIntent = new NavigationIntent(data);
                doPop(activity, navigationIntent.getData(), navigationIntent.getPopOption(), navigationIntent.getFromName());
            }
        } else if (resultCode == RESULT_POP_THEN_PUSH) {
            // Performs the pending push from this activity with the already reduced pop count, so
            // interceptors and callbacks run again at this level.
            if (data != null) {
                NavigationIntent navigationIntent = new NavigationIntent(data);
                JsonObject copyOver = navigationIntent.getData();
                doPush(activity, navigationIntent.getPath(), copyOver, navigationIntent.getPushOption());
            }
        } else {
            // Any other code, including RESULT_OK from a final pop, reaches only
            // NavigationActivity screens; a null intent, for example after back press, arrives as
            // an empty name and empty object.
            if (activity instanceof NavigationActivity) {
                NavigationActivity nActivity = (NavigationActivity) activity;
                if (data == null) {
                    nActivity.onNavigationResult(resultCode, "", new JsonObject());
                } else {
                    NavigationIntent navigationIntent = new NavigationIntent(data);
                    JsonObject copyOver = navigationIntent.getData();
                    nActivity.onNavigationResult(resultCode, navigationIntent.getFromName(), copyOver);
                }
            }
        }
    }

    @Override
    public void pop(Activity activity) {
        doPop(activity, new JsonObject(), PopOption.empty(), nameFromActivity(activity));
    }

    @Override
    public void push(Activity activity, NavigationPath path) {
        doPush(activity, path, new JsonObject(), PushOption.empty());
    }

    @Override
    public void push(Activity activity, NavigationPath path, JsonObject data) {
        doPush(activity, path, data == null ? new JsonObject() : data, PushOption.empty());
    }

    private void doPush(Activity activity, NavigationPath path, JsonObject data, PushOption option) {
        doPush(new Interceptor.NavigationData(activity, path, data, option));
    }

    private void doPush(Interceptor.NavigationData navigationData) {
        boolean isCanProceed = true;
        // Interceptors run in insertion order, each receiving the previous one's output; the first
        // refusal cancels the navigation with no callback dispatch, and an empty list always
        // proceeds.
        for (Interceptor interceptor : interceptors) {
            if (interceptor.allowToProceed(navigationData)) {
                isCanProceed = true;
                navigationData = interceptor.intercept(navigationData);
            } else {
                isCanProceed = false;
                break;
            }
        }
        if (isCanProceed) {
            dispatchNavigationCallback(navigationData);
        } else {
            return;
        }
        PushOption pushOption = navigationData.getOption();
        Activity activity = navigationData.getActivity();
        NavigationPath path = navigationData.getPath();
        JsonObject data = navigationData.getData();
        // Pop count 0 or less pushes on top; 1 starts the target with newTask true and finishes
        // the current screen. Larger counts unwind first: with 3, this screen finishes with 2, the
        // parent finishes with 1, and the grandparent starts the target and finishes, leaving it
        // above the great-grandparent.
        if (pushOption.getPopCount() <= 0) {
            doNavigate(activity, path, data, false, mAnimator.isTransparent(pushOption.getAnimationType()), pushOption);
            mAnimator.animatePush(activity, pushOption.getAnimationType());
        } else if (pushOption.getPopCount() == 1) {
            doNavigate(activity, path, data, true, mAnimator.isTransparent(pushOption.getAnimationType()), pushOption);
            activity.finish();
            mAnimator.animatePush(activity, pushOption.getAnimationType());
        } else if (pushOption.getPopCount() > 1) {
            // One less because finishing this activity counts as one of the pops.
            PushOption newOption = pushOption.newBuilder().withPopCount(pushOption.getPopCount() - 1).build();
            doPopThenPush(activity, path, data, newOption);
        }
    }

    @Override
    public void jump(Activity activity, NavigationPath path, JsonObject data) {
        jump(activity, path, data, JumpOption.empty());
    }

    @Override
    public void pop(Activity activity, JsonObject data) {
        doPop(activity, data == null ? new JsonObject() : data, PopOption.empty(), nameFromActivity(activity));
    }

    @Override
    public void push(Activity activity, NavigationPath path, JsonObject data, PushOption option) {
        doPush(activity, path, data == null ? new JsonObject() : data, option);
    }


    @Override
    public void jump(Activity activity, NavigationPath path, JsonObject data, JumpOption option) {
        if (data == null) {
            data = new JsonObject();
        }

        // Without a configured home activity a jump only shows the unavailable toast.
        if (mHomeActivity == null) {
            notAvailable(activity);
            return;
        }

        // Inside the home activity the redirect happens in place. Otherwise home is started with
        // CLEAR_TOP, which removes the screens above it; adding SINGLE_TOP when not resetting lets
        // a standard-mode home instance receive the intent instead of being recreated.
        if (mHomeActivity.isAssignableFrom(activity.getClass())) {
            mHomeActivity.cast(activity).doRedirect(path, data, option);
        } else {
            int flags = option.isResetHome() ?
                    Intent.FLAG_ACTIVITY_CLEAR_TOP :
                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            Intent intent = new NavigationIntent.Builder(activity, mHomeActivity)
                    .path(path)
                    .data(data)
                    .fromJump(true, option)
                    .addFlags(flags)
                    .build()
                    .getIntent();
            activity.startActivity(intent);
        }
    }

    @Override
    public void pop(Activity activity, JsonObject data, PopOption option) {
        doPop(activity, data == null ? new JsonObject() : data, option, nameFromActivity(activity));
    }

    /**
     * Screen name sent back with pop results: the NavigationActivity's own name, else the class's
     * simple name.
     */
    private String nameFromActivity(Activity activity) {
        String fromName;
        if (activity instanceof NavigationActivity) {
            NavigationActivity nActivity = (NavigationActivity) activity;
            fromName = nActivity.getScreenName();
        } else {
            fromName = activity.getClass().getSimpleName();
        }
        return fromName;
    }

    private void doPop(Activity activity, JsonObject data, PopOption option, String fromName) {
        // Unlike doPush, the count is lowered on the given option object itself before it is
        // written into the result intent.
        if (option.getPopCount() > 1) {
            option.setPopCount(option.getPopCount() - 1);
            doPopThenPop(activity, data, option, fromName);
        } else {
            // Only this final step returns RESULT_OK, carrying the fromName of the screen where
            // the pop began, not an intermediate one.
            activity.setResult(Activity.RESULT_OK, new NavigationIntent.Builder().data(data).fromName(fromName).build().getIntent());
            activity.finish();
            mAnimator.animatePop(activity, option.getAnimationType());
        }
    }

    private void doPopThenPush(Activity activity, NavigationPath path, JsonObject data, PushOption pushOption) {
        activity.setResult(RESULT_POP_THEN_PUSH, new NavigationIntent.Builder()
                .pushOption(pushOption)
                .path(path)
                .data(data)
                .build().getIntent());
        activity.finish();
        // Intermediate finishes suppress the transition so only the last step of a chain animates.
        activity.overridePendingTransition(0, 0);
    }

    private void doPopThenPop(Activity activity, JsonObject data, PopOption popOption, String fromName) {
        activity.setResult(RESULT_POP_THEN_POP, new NavigationIntent.Builder()
                .data(data)
                .popOption(popOption)
                .fromName(fromName)
                .build().getIntent());
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Each dynamic-feature interceptor can veto the navigation silently, with no toast. Its first
     * callback reruns doNavigate with the same arguments on the activity it supplies; its second
     * shows a string resource as a short toast, ignoring a null or zero id. Each allowing
     * interceptor's feature name is stored under its own key and added to the final intent.
     */
    private void doNavigate(Activity activity, NavigationPath path, JsonObject data, boolean newTask, boolean isTransparent, PushOption option) {
        Intent intent = null;
        Bundle dynamicFeatureNavDataHolder = new Bundle();
        for (DynamicFeaturesNavInterceptor handler : mDynamicFeaturesNavInterceptors) {
            DFMNavigationInterceptionResult processingResult = handler.intercept(activity, path, startActivity ->
                            {
                                if (startActivity != null) {
                                    doNavigate(startActivity, path, data, newTask, isTransparent, option);
                                }
                                return null;
                            },
                            (showToastActivity, toastMessage) -> {
                                if (showToastActivity != null && toastMessage != null && toastMessage != 0) {
                                    Toast.makeText(showToastActivity, showToastActivity.getString(toastMessage), Toast.LENGTH_SHORT).show();
                                }
                                return null;
                            });
            if (!processingResult.getAllowToNavigate()) {
                return;
            }
            dynamicFeatureNavDataHolder.putString(handler.getDynamicFeatureIntentExtraKey(), processingResult.getDynamicFeature());
        }


        // An activity path wins over a route; routes resolve only when a registry exists. A
        // hijacked route navigates by itself and returns, so the dynamic-feature extras are not
        // attached. Route parameters and the caller's data are merged by copyOver.
        if (path.isActivityPath()) {
            intent = NavigationUtil.pushIntent(activity, path.getActivityClass(), data);
        } else if (mRouterRegistry != null && path.isRoute()) {
            AppRL location = new AppRL(path.getRoute());
            Route route = mRouterRegistry.findRoute(location);
            if (route != null && route.isHijacked()) {
                route.doHijackedNavigation(activity, location, NavigationUtil.copyOver(location.getParams(), data), isTransparent, newTask, option);
                return;
            } else if (route != null && !route.isHijacked()) {
                intent = route.getLaunchIntent(activity, location, NavigationUtil.copyOver(location.getParams(), data), isTransparent, option);
            }
        }

        // Reached when the path is neither kind, the registry is missing or no route matches.
        if (intent == null) {
            notAvailable(activity);
            return;
        }

        intent.putExtras(dynamicFeatureNavDataHolder);
        NavigationUtil.startActivity(activity, intent, newTask);
    }


    private void notAvailable(Context context) {
        Toast.makeText(context, "Feature not available", Toast.LENGTH_SHORT).show();
    }

    /**
     * Created on first dispatch and then reused; a single thread keeps callbacks for successive
     * navigations in dispatch order.
     */
    private Executor getExecutor() {
        if (executor == null)
            executor = Executors.newSingleThreadExecutor();

        return executor;
    }
}
