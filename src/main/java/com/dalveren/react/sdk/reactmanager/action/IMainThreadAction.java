/*
 * Marker with no methods; ActionManager posts implementing actions to the UI thread.
 */
package com.dalveren.react.sdk.reactmanager.action;

interface IMainThreadAction {
}
