/*
 * A BaseModule subclass for the update feature, constructed with the Application.
 */
package update;

import android.app.Application;

import modules.BaseModule;

public class UpdateModule extends BaseModule {
    public UpdateModule(Application application) {
    }
};
