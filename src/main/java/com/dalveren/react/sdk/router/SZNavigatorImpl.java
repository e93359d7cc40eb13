/*
 * Implements jump, push and pop for activities on top of Android's activity-result mechanism. Jump
 * goes to the configured home activity. Push resolves a NavigationPath to an Intent, either
 * directly from an activity class or through a route from the RouterRegistry. Pop finishes the
 * current activity and returns data. Pops and pushes that remove several screens are chained: each
 * activity finishes with a private result code carrying a count reduced by one, and
 * onActivityResult in the activity below carries on. Ordinary results go to a NavigationActivity,
 * or to the plugin activity of a React host.
 */
package com.dalveren.react.sdk.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.dalveren.navigator.NavigationIntent;
import com.dalveren.navigator.NavigationPath;
import com.dalveren.navigator.NavigationUtil;
import com.dalveren.navigator.Navigator;
import com.dalveren.navigator.animation.NavigationAnimator;
import com.dalveren.navigator.interfaces.HomeActivity;
import com.dalveren.navigator.interfaces.NavigationActivity;
import com.dalveren.navigator.options.JumpOption;
import com.dalveren.navigator.options.PopOption;
import com.dalveren.navigator.options.PushOption;
import com.dalveren.navigator.routing.AppRL;
import com.dalveren.navigator.routing.Route;
import com.dalveren.navigator.routing.RouterRegistry;
import com.dalveren.react.sdk.activity.AbsPluginActivity;
import com.dalveren.react.sdk.activity.IReactHostActivity;

public class SZNavigatorImpl extends Navigator {
    public static final int START_ACTIVITY = 1021;

    /**
     * These private result codes mark a chain step instead of a real result; onActivityResult
     * intercepts them before any screen sees them, and they differ from RESULT_OK (-1) and
     * RESULT_CANCELED (0).
     */
    private static final int RESULT_POP_THEN_PUSH = -99;

    private static final int RESULT_POP_THEN_POP = -98;

    private final NavigationAnimator mAnimator;

    private final Class<? extends HomeActivity> mHomeActivity;
    private RouterRegistry mRouterRegistry;

    public SZNavigatorImpl(RouterRegistry routerRegistry,
                           NavigationAnimator animator,
                           Class<? extends HomeActivity> homeActivity) {
        mRouterRegistry = routerRegistry;
        mHomeActivity = homeActivity;
        mAnimator = animator;
    }

    /**
     * Gives the source name reported with pop results: a NavigationActivity's own screen name, or
     * otherwise the activity's simple class name.
     */
    private String nameFromActivity(Activity activity) {
        if (activity instanceof NavigationActivity) {
            return ((NavigationActivity) activity).getScreenName();
        } else {
            return activity.getClass().getSimpleName();
        }
    }

    @Override
    public void jump(Activity activity, NavigationPath navigationPath) {
        jump(activity, navigationPath, new JsonObject());
    }

    @Override
    public void jump(Activity activity, NavigationPath navigationPath, JsonObject data) {
        jump(activity, navigationPath, data, JumpOption.empty());
    }

    @Override
    public void jump(Activity activity, NavigationPath navigationPath, JsonObject data, JumpOption jumpOption) {
        data = data == null ? new JsonObject() : data;
        // Without a configured home activity, jump only shows the not-available toast.
        if (mHomeActivity == null) {
            notAvailable(activity);
        } else if (mHomeActivity.isAssignableFrom(activity.getClass())) {
            // Already on the home activity, so it redirects in place and starts no new activity.
            mHomeActivity.cast(activity).doRedirect(navigationPath, data, jumpOption);
        } else {
            // FLAG_ACTIVITY_CLEAR_TOP makes Android finish the activities above an existing home
            // instance and deliver the intent to that instance.
            final Intent intent = new NavigationIntent.Builder(activity, mHomeActivity)
                    .path(navigationPath)
                    .data(data)
                    .fromJump(true, jumpOption)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .build()
                    .getIntent();
            activity.startActivity(intent);
        }
    }

    @Override
    public void pop(Activity activity) {
        // Each pop overload turns null data into an empty object and reports the current activity
        // as the source screen.
        doPop(activity, new JsonObject(), PopOption.empty(), nameFromActivity(activity));
    }

    @Override
    public void pop(Activity activity, JsonObject data) {
        data = data == null ? new JsonObject() : data;
        doPop(activity, data, PopOption.empty(), nameFromActivity(activity));
    }

    @Override
    public void pop(Activity activity, JsonObject data, PopOption popOption) {
        data = data == null ? new JsonObject() : data;
        doPop(activity, data, popOption, nameFromActivity(activity));
    }

    @Override
    public void push(Activity sourceActivity, NavigationPath navigationPath) {
        doPush(sourceActivity, navigationPath, new JsonObject(), PushOption.empty());
    }

    @Override
    public void push(Activity activity, NavigationPath navigationPath, JsonObject data) {
        data = data == null ? new JsonObject() : data;
        doPush(activity, navigationPath, data, PushOption.empty());
    }

    @Override
    public void push(Activity activity,
                     NavigationPath navigationPath, JsonObject data, PushOption pushOption) {
        data = data == null ? new JsonObject() : data;
        doPush(activity, navigationPath, data, pushOption);
    }

    private void doPush(Activity activity,
                        NavigationPath navigationPath,
                        JsonObject data,
                        PushOption pushOption) {
        // A popCount of 0 or less is a plain push, and 1 replaces the current screen. For more
        // than 1, the count drops by one and this activity finishes with a pop-then-push result.
        // Example: popCount 3 from the top screen D over A, B, C: D sends 2, C sends 1, and B
        // pushes the new screen and finishes. D, C and B are removed, and the new screen sits over
        // A.
        if (pushOption.getPopCount() <= 0) {
            doNavigate(activity, navigationPath, data, false,
                    mAnimator.isTransparent(pushOption.getAnimationType()));
            mAnimator.animatePush(activity, pushOption.getAnimationType());
        } else if (pushOption.getPopCount() == 1) {
            doNavigate(activity, navigationPath, data, true,
                    mAnimator.isTransparent(pushOption.getAnimationType()));
            activity.finish();
            mAnimator.animatePush(activity, pushOption.getAnimationType());
        } else if (pushOption.getPopCount() > 1) {
            pushOption.setPopCount(pushOption.getPopCount() - 1);
            doPopThenPush(activity, navigationPath, data, pushOption);
        }
    }

    private void doNavigate(final Activity activity, NavigationPath navigationPath,
                            JsonObject data, boolean shouldFinish, boolean transparent) {
        Intent intent = null;
        // The Intent is resolved first from an activity-class path, then from a route. A hijacked
        // route performs the navigation itself, including shouldFinish, so the method returns
        // before its own start step. Route params are merged with data through copyOver.
        if (navigationPath.isActivityPath()) {
            intent = NavigationUtil.pushIntent(activity, navigationPath.getActivityClass(), data);
        } else if (mRouterRegistry != null && navigationPath.isRoute()) {
            AppRL appRL = new AppRL(navigationPath.getRoute());
            Route route = this.mRouterRegistry.findRoute(appRL);
            if (route != null && route.isHijacked()) {
                route.doHijackedNavigation(activity, appRL, NavigationUtil.copyOver(appRL.getParams(), data), transparent, shouldFinish);
                return;
            }

            if (route != null && !route.isHijacked()) {
                intent = route.getLaunchIntent(activity, appRL, NavigationUtil.copyOver(appRL.getParams(), data), transparent);
            }
        }
        // An unresolved path shows the not-available toast and neither starts nor finishes
        // anything.
        if (intent == null) {
            notAvailable(activity);
        } else {
            NavigationUtil.startActivity(activity, intent, shouldFinish);
        }
    }

    private void notAvailable(Context context) {
        Toast.makeText(context, "Feature not available", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A chained code continues the pop or push from this activity, using the options carried
        // in the result. If the data is null, the chain stops silently.
        if (resultCode == RESULT_POP_THEN_POP) {
            if (data != null) {
                final NavigationIntent navigationIntent = new NavigationIntent(data);
                doPop(activity, navigationIntent.getData(), navigationIntent.getPopOption(), navigationIntent.getFromName());
            }
        } else if (resultCode == RESULT_POP_THEN_PUSH) {
            if (data != null) {
                final NavigationIntent navigationIntent = new NavigationIntent(data);
                JsonObject resultData = navigationIntent.getData();
                doPush(activity, navigationIntent.getPath(), resultData, navigationIntent.getPushOption());
            }
        } else {
            // Other results go to the screen's callback; with null data, the callback receives an
            // empty source name and an empty object.
            if (activity instanceof NavigationActivity) {
                NavigationActivity navigationCallback = ((NavigationActivity) activity);
                if (data == null) {
                    navigationCallback.onNavigationResult(resultCode, "", new JsonObject());
                } else {
                    final NavigationIntent navigationIntent = new NavigationIntent(data);
                    JsonObject resultData = navigationIntent.getData();
                    navigationCallback.onNavigationResult(resultCode, navigationIntent.getFromName(), resultData);
                }
            } else if (activity instanceof IReactHostActivity) {
                // For a React host, the result goes to its plugin activity only if that activity
                // is a NavigationActivity; otherwise nothing receives it.
                AbsPluginActivity pluginActivity = ((IReactHostActivity) activity).getPluginActivity();
                if (pluginActivity instanceof NavigationActivity) {
                    NavigationActivity navigationCallback = (NavigationActivity) pluginActivity;
                    if (data == null) {
                        navigationCallback.onNavigationResult(resultCode, "", new JsonObject());
                    } else {
                        final NavigationIntent navigationIntent = new NavigationIntent(data);
                        JsonObject resultData = navigationIntent.getData();
                        navigationCallback.onNavigationResult(resultCode, navigationIntent.getFromName(), resultData);
                    }
                }
            }
        }
    }

    private void doPop(Activity activity,
                       JsonObject data,
                       PopOption popOption,
                       String sourceScreenName) {
        // For popCount 2, this activity sends a pop-then-pop result with count 1. The activity
        // below runs doPop with 1 and finishes with RESULT_OK. The original sourceScreenName
        // travels through each step, so the final receiver sees the screen that started the pop.
        if (popOption.getPopCount() > 1) {
            popOption.setPopCount(popOption.getPopCount() - 1);
            doPopThenPop(activity, data, popOption, sourceScreenName);
        } else {
            Intent result = new NavigationIntent.Builder()
                    .data(data)
                    .fromName(sourceScreenName)
                    .build()
                    .getIntent();
            // Only this final step returns RESULT_OK and plays the configured pop animation.
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
            mAnimator.animatePop(activity, popOption.getAnimationType());
        }
    }

    private void doPopThenPop(Activity activity,
                              JsonObject data,
                              PopOption popOption,
                              String sourceScreenName) {
        Intent result = new NavigationIntent.Builder()
                .data(data)
                .popOption(popOption)
                .fromName(sourceScreenName)
                .build()
                .getIntent();
        activity.setResult(RESULT_POP_THEN_POP, result);
        activity.finish();
        // Passing (0, 0) turns off the transition for this intermediate finish, so the chain shows
        // only the final step's animation.
        activity.overridePendingTransition(0, 0);
    }

    private void doPopThenPush(Activity activity,
                               NavigationPath path,
                               JsonObject data,
                               PushOption pushOption) {
        Intent result = new NavigationIntent.Builder()
                .pushOption(pushOption)
                .path(path)
                .data(data)
                .build()
                .getIntent();
        // The path, data and reduced count travel in the result, so that the activity below can
        // rebuild the push in onActivityResult.
        activity.setResult(RESULT_POP_THEN_PUSH, result);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
