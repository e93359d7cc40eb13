package app.detection

/**
 * Hears the outcome of AppController.fetchAppInfo. No caller reads from it yet, so it declares no
 * members.
 */
interface DetectionListener
