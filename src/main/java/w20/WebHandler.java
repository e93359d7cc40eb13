package w20;

import android.app.Activity;
import android.content.Intent;

/**
 * Takes the results a web screen's controller (GsonProvider) is handed: activity results and
 * permission results.
 */
public interface WebHandler {

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
