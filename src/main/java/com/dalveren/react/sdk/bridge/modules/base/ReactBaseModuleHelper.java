package com.dalveren.react.sdk.bridge.modules.base;

/**
 * The per-page worker of a ReactBaseModule: the module makes one for each React host (page) and
 * hands the calls of that page to it.
 */
public abstract class ReactBaseModuleHelper {
}
