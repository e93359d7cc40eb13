/*
 * Preloads a fixed list of named sounds through the shared SoundPlayer singleton and plays two of
 * them on demand. trackRiskEvents should run before either play method, because the two names they
 * play are among the names loaded there.
 */
package app.common2;

import app.core.RiskEventNames;
import app.json.AppUtils;
import app.sound.SoundPlayer;

public class RiskEventTracker {

    public static void trackRiskEvents() {
        // Loads all fifteen names in one call and passes the application context, so the loaded
        // sounds are not tied to any screen's lifetime.
        SoundPlayer.getInstance().loadSounds(
                AppUtils.getAppContext(),
                RiskEventNames.firstLoadedEvent,
                RiskEventNames.secondLoadedEvent,
                RiskEventNames.thirdLoadedEvent,
                RiskEventNames.fourthLoadedEvent,
                RiskEventNames.fifthLoadedEvent,
                RiskEventNames.sixthLoadedEvent,
                RiskEventNames.seventhLoadedEvent,
                RiskEventNames.eighthLoadedEvent,
                RiskEventNames.firstTrackedEvent,
                RiskEventNames.secondTrackedEvent,
                RiskEventNames.eleventhLoadedEvent,
                RiskEventNames.twelfthLoadedEvent,
                RiskEventNames.thirteenthLoadedEvent,
                RiskEventNames.fourteenthLoadedEvent,
                RiskEventNames.fifteenthLoadedEvent);
    }

    public static void trackFirstEvent() {
        SoundPlayer.getInstance().playSound(RiskEventNames.firstTrackedEvent);
    }

    public static void trackSecondEvent() {
        SoundPlayer.getInstance().playSound(RiskEventNames.secondTrackedEvent);
    }
}
