package rnlogger;

import com.google.gson.JsonObject;

import logcore.Logger2;
import logging.Logger;

/**
 * The logger of the RN logger module: lines from JS go to the app's log.
 */
public class LoggerProvider implements Logger {

    @Override
    public void log(String tag, JsonObject data) {
        Logger2.info(tag, String.valueOf(data));
    }
}
