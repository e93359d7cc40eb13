/*
 * Exposes a native camera-scan component to React Native and decides at creation time whether it
 * is a CoreCameraView or a CameraScanView. The choice depends on the current activity's layout
 * inflater and a Firebase configuration flag. Every prop setter and command dispatches by
 * instanceof to whichever of the two types was created, and views of any other type are ignored.
 * Commands arrive either by name or by an integer id taken from getCommandsMap, and the id form is
 * mapped back to the name form. The detection commands and the notMoveTimeoutDuration prop act on
 * the shared StillDetector instead of on the view.
 */
package com.dalveren.sc.android.business.react.view.scan;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.json.UiUtils;
import app.offline.config.ConfigHolder;
import app.offline.config.StillDetector;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

import logcore.Logger2;

import ui.ids.ReactLayouts;

public class CameraScanViewManager extends SimpleViewManager<View> {
    /**
     * getName returns this string, and JavaScript refers to the native component by it.
     */
    private static final String NAME = "SCSPCameraScanView";

    /**
     * Each command name is paired with an id that getCommandsMap exports. The int receiveCommand
     * dispatches every entry whose id matches, so the ids must stay distinct.
     */
    private static final String COMMAND_START_SCAN = "START_SCAN";
    private static final int COMMAND_START_SCAN_ID = 1;
    private static final String COMMAND_STOP_SCAN = "STOP_SCAN";
    private static final int COMMAND_STOP_SCAN_ID = 2;
    private static final String COMMAND_START_DETECTION = "START_DETECTION";
    private static final int COMMAND_START_DETECTION_ID = 3;
    private static final String COMMAND_STOP_DETECTION = "STOP_DETECTION";
    private static final int COMMAND_STOP_DETECTION_ID = 4;

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @NonNull
    @Override
    public View createViewInstance(@NonNull ThemedReactContext reactContext) {
        // Inflation uses the current activity's layout inflater, so no view is built when React
        // has no current activity.
        if (!reactContext.hasCurrentActivity()) {
            return null;
        }
        // When the config's isAutoUpdate() is true, the CoreCameraView layout is used; otherwise
        // the CameraScanView layout is used.
        boolean cameraX = ConfigHolder.INSTANCE.getFirebaseConfig().isAutoUpdate();
        Logger2.info("CoreCameraView", "createViewInstance isUseCameraX " + cameraX);
        // The cast requires the current activity to be a FragmentActivity. Any other activity type
        // throws ClassCastException here.
        FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();
        if (cameraX) {
            // The view is inflated without a parent, so layout params come later from setHeight or
            // from the React layout.
            CoreCameraView coreCameraView = (CoreCameraView) activity.getLayoutInflater().inflate(ReactLayouts.reactCoreCameraScanLayout, null);
            coreCameraView.attachContext(reactContext, activity);
            return coreCameraView;
        }
        CameraScanView scanView = (CameraScanView) activity.getLayoutInflater().inflate(ReactLayouts.reactCameraScanLayout, null);
        // Without this call, CameraScanView would get no lifecycle callbacks, no decode delegate
        // and no context to emit through.
        scanView.setReactContext(reactContext);
        return scanView;
    }

    /**
     * The default is MATCH_PARENT, so a view with no height prop fills its parent.
     */
    @ReactProp(name = "height", defaultInt = MATCH_PARENT)
    public void setHeight(View view, int height) {
        Logger2.info("CoreCameraView", "setHeight " + view);
        if (view instanceof CoreCameraView) {
            ((CoreCameraView) view).setHeight(height);
        } else if (view instanceof CameraScanView) {
            ((CameraScanView) view).setHeight(height);
        }
    }

    /**
     * CameraScanView emits under "CameraScanResult" until this prop replaces that name.
     */
    @ReactProp(name = "eventName")
    public void setEventName(View view, String name) {
        Logger2.info("CoreCameraView", "setEventName " + view);
        if (view instanceof CoreCameraView) {
            ((CoreCameraView) view).setEventName(name);
        } else if (view instanceof CameraScanView) {
            ((CameraScanView) view).setEventName(name);
        }
    }

    /**
     * Sets the timeout on the StillDetector singleton, not on the view, so it applies to every
     * scan view at once. CameraScanView also sends this value as the payload of its NotMoveTimeout
     * event.
     */
    @ReactProp(name = "notMoveTimeoutDuration")
    public void setMoveThreshold(View view, int mMoveThreshold) {
        Logger2.info("CoreCameraView", "setMoveThreshold " + view);
        StillDetector.INSTANCE.setStillTimeout(mMoveThreshold);
    }

    @ReactProp(name = "previewAndScan", defaultBoolean = false)
    public void previewAndScan(View view, boolean scanningAndPreview) {
        Logger2.info("CoreCameraView", "previewAndScan " + view);
        // Only true has an effect, and setting the prop to false does not stop scanning. Stopping
        // goes through the STOP_SCAN command.
        if (!scanningAndPreview) {
            return;
        }
        if (view instanceof CoreCameraView) {
            ((CoreCameraView) view).resumeScanning();
        } else if (view instanceof CameraScanView) {
            ((CameraScanView) view).startScan();
        }
    }

    @ReactProp(name = "openFlash", defaultBoolean = false)
    public void openFlash(View view, boolean openFlash) {
        Logger2.info("CoreCameraView", "openFlash " + view);
        // CoreCameraView receives the value through setScanning. CameraScanView turns the
        // flashlight on or off, with a 500 ms wait if its preview is not yet running.
        if (view instanceof CoreCameraView) {
            ((CoreCameraView) view).setScanning(openFlash);
        } else if (view instanceof CameraScanView) {
            ((CameraScanView) view).setFlashlight(openFlash);
        }
    }

    @ReactProp(name = "scanLineHeight", defaultInt = 250)
    public void setScanLineHeight(View view, int scanLineHeight) {
        // The box is clamped to the shorter screen side. On a 1080×2340 screen, a value of 1200
        // becomes 1080, while the default 250 passes unchanged.
        int limitWidth = Math.min(UiUtils.getScreenWidth(), UiUtils.getScreenHeight());
        if (scanLineHeight > limitWidth) {
            scanLineHeight = limitWidth;
        }
        // Despite the prop's name, the clamped value is applied as the scan box's rect width.
        if (view instanceof CoreCameraView) {
            ((CoreCameraView) view).setRectWidth(scanLineHeight);
        } else if (view instanceof CameraScanView) {
            ((CameraScanView) view).setRectWidth(scanLineHeight);
        }
    }

    @ReactProp(name = "onlyDecodeScanBoxArea", defaultBoolean = false)
    public void setOnlyDecodeScanBoxArea(View view, boolean onlyDecodeScanBoxArea) {
        // CameraScanView forwards this to its overlay without redrawing, unlike the styling props
        // below.
        if (view instanceof CoreCameraView) {
            ((CoreCameraView) view).setOnlyDecodeScanBoxArea(onlyDecodeScanBoxArea);
        } else if (view instanceof CameraScanView) {
            ((CameraScanView) view).setOnlyDecodeScanBoxArea(onlyDecodeScanBoxArea);
        }
    }

    /**
     * customType "Color" makes React Native convert a JavaScript color into an ARGB int before
     * this method is called. The default is opaque black.
     */
    @ReactProp(name = "maskColor", defaultInt = Color.BLACK, customType = "Color")
    public void setMaskColor(View view, @ColorInt int maskColor) {
        if (view instanceof CoreCameraView) {
            ((CoreCameraView) view).setMaskColor(maskColor);
        } else if (view instanceof CameraScanView) {
            ((CameraScanView) view).setMaskColor(maskColor);
        }
    }

    /**
     * Converted like maskColor, and defaults to red.
     */
    @ReactProp(name = "cornerColor", defaultInt = Color.RED, customType = "Color")
    public void setCornerColor(View view, @ColorInt int cornerColor) {
        if (view instanceof CoreCameraView) {
            ((CoreCameraView) view).setCornerColor(cornerColor);
        } else if (view instanceof CameraScanView) {
            ((CameraScanView) view).setCornerColor(cornerColor);
        }
    }

    /**
     * The default is 100. CameraScanView passes the value to its overlay and redraws it.
     */
    @ReactProp(name = "topOffset", defaultInt = 100)
    public void setTopOffset(View view, int topOffset) {
        if (view instanceof CoreCameraView) {
            ((CoreCameraView) view).setTopOffset(topOffset);
        } else if (view instanceof CameraScanView) {
            ((CameraScanView) view).setTopOffset(topOffset);
        }
    }

    /**
     * No default is given, so the value arrives exactly as JavaScript sends it.
     */
    @ReactProp(name = "qrCodeTipText")
    public void setQRCodeTipText(View view, String qrCodeTipText) {
        if (view instanceof CoreCameraView) {
            ((CoreCameraView) view).setQRCodeTipText(qrCodeTipText);
        } else if (view instanceof CameraScanView) {
            ((CameraScanView) view).setQRCodeTipText(qrCodeTipText);
        }
    }

    /**
     * The default is 16, and the size is applied as given with no unit conversion here.
     */
    @ReactProp(name = "tipTextSize", defaultInt = 16)
    public void setTipTextSize(View view, int tipTextSize) {
        if (view instanceof CoreCameraView) {
            ((CoreCameraView) view).setTipTextSize(tipTextSize);
        } else if (view instanceof CameraScanView) {
            ((CameraScanView) view).setTipTextSize(tipTextSize);
        }
    }

    /**
     * The default is white. Like the other color props, the value arrives as an ARGB int.
     */
    @ReactProp(name = "tipTextColor", defaultInt = Color.WHITE, customType = "Color")
    public void setTipTextColor(View view, @ColorInt int tipTextColor) {
        if (view instanceof CoreCameraView) {
            ((CoreCameraView) view).setTipTextColor(tipTextColor);
        } else if (view instanceof CameraScanView) {
            ((CameraScanView) view).setTipTextColor(tipTextColor);
        }
    }

    /**
     * The default is 24, the gap between the tip text and the scan box.
     */
    @ReactProp(name = "tipTextMargin", defaultInt = 24)
    public void setTipTextMargin(View view, int tipTextMargin) {
        if (view instanceof CoreCameraView) {
            ((CoreCameraView) view).setTipTextMargin(tipTextMargin);
        } else if (view instanceof CameraScanView) {
            ((CameraScanView) view).setTipTextMargin(tipTextMargin);
        }
    }

    /**
     * By default (false) the tip text is not placed below the scan box.
     */
    @ReactProp(name = "tipTextBelowRect", defaultBoolean = false)
    public void setTipTextBelowRect(View view, boolean tipTextBelowRect) {
        if (view instanceof CoreCameraView) {
            ((CoreCameraView) view).setTipTextBelowRect(tipTextBelowRect);
        } else if (view instanceof CameraScanView) {
            ((CameraScanView) view).setTipTextBelowRect(tipTextBelowRect);
        }
    }

    @Override
    public void receiveCommand(@NonNull View view, String cmd, @Nullable ReadableArray args) {
        Logger2.info("CoreCameraView", "receiveCommand " + view);
        // Unknown command names fall through to default and are ignored.
        switch (cmd) {
            case COMMAND_START_SCAN:
                Logger2.info("CoreCameraView", "COMMAND_START_SCAN......");
                if (view instanceof CoreCameraView) {
                    ((CoreCameraView) view).resumeScanning();
                } else if (view instanceof CameraScanView) {
                    ((CameraScanView) view).startScan();
                }
                break;
            case COMMAND_STOP_SCAN:
                Logger2.info("CoreCameraView", "COMMAND_STOP_SCAN......");
                if (view instanceof CoreCameraView) {
                    ((CoreCameraView) view).pauseScanning();
                } else if (view instanceof CameraScanView) {
                    ((CameraScanView) view).stopScan();
                }
                break;
            case COMMAND_START_DETECTION:
                Logger2.info("CoreCameraView", "COMMAND_START_DETECTION......");
                // The detection commands act on the StillDetector singleton, so they work the same
                // whichever view type receives them.
                StillDetector.INSTANCE.start();
                break;
            case COMMAND_STOP_DETECTION:
                Logger2.info("CoreCameraView", "COMMAND_STOP_DETECTION......");
                StillDetector.INSTANCE.stop();
                break;
            default:
                break;
        }

    }

    /**
     * The bridge sends a command id from getCommandsMap here; it runs as the command of that name.
     */
    @Override
    public void receiveCommand(@NonNull View view, int commandId, @Nullable ReadableArray args) {
        // getCommandsMap builds a new map on each call. For example, id 2 matches "STOP_SCAN" and
        // runs stopScan or pauseScanning. An id with no entry does nothing.
        for (Map.Entry<String, Integer> command : getCommandsMap().entrySet()) {
            if (command.getValue() == commandId) {
                receiveCommand(view, command.getKey(), args);
            }
        }
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedViewConstants() {
        // Exported under "match_parent" so JavaScript can pass the same -1 value that the height
        // prop defaults to.
        Map<String, Object> constant = new HashMap<>();
        constant.put(KEY_MATCH_PARENT, MATCH_PARENT);
        return constant;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // The ids returned here are the ones JavaScript sends back as commandId.
        return MapBuilder.of(
                COMMAND_START_SCAN, COMMAND_START_SCAN_ID,
                COMMAND_STOP_SCAN, COMMAND_STOP_SCAN_ID,
                COMMAND_START_DETECTION, COMMAND_START_DETECTION_ID,
                COMMAND_STOP_DETECTION, COMMAND_STOP_DETECTION_ID
        );
    }

    /**
     * A compile-time constant, which lets it serve as the defaultInt of the height prop's
     * annotation.
     */
    private static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final String KEY_MATCH_PARENT = "match_parent";
}
