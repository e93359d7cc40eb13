/*
 * Lets JavaScript play short sounds by number. getConstants publishes thirteen named sound types
 * mapped to 1 through 13, and playSound maps the same number to a SoundResources entry and plays
 * it through the SoundPlayer singleton. A number outside 1 to 13 is ignored with no error. The
 * numbers in the constants map and the cases in the switch must be kept in step by hand, because
 * neither refers to the other.
 */
package com.dalveren.servicepoint.react.module.sound;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.dalveren.sc.android.business.react.module.BaseReactModule;

import res.SoundResources;

import java.util.HashMap;
import java.util.Map;

import app.sound.SoundPlayer;

@ReactModule(name = SoundModule.NAME)
public class SoundModule extends BaseReactModule {

    public static final String NAME = "SCSPSoundModule";

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // The keys are the names JavaScript reads, and the values do not follow key order:
        // SCAN_INVENTORY_SUCCESS is 3 while SCAN_FAIL is 2, so a new entry should take the next
        // free number, 14.
        HashMap<String, Object> soundTypeMap = new HashMap<>();
        soundTypeMap.put("SOUND_TYPE_SCAN_SUCCESS", 1);
        soundTypeMap.put("SOUND_TYPE_SCAN_INVENTORY_SUCCESS", 3);
        soundTypeMap.put("SOUND_TYPE_SCAN_FAIL", 2);

        soundTypeMap.put("SOUND_TYPE_SMART_INBOUND_ADD_PLATE", 4);
        soundTypeMap.put("SOUND_TYPE_SMART_INBOUND_REMOVE_PLATE", 5);
        soundTypeMap.put("SOUND_TYPE_SMART_INBOUND_NO_PROPER_LOCKER", 6);
        soundTypeMap.put("SOUND_TYPE_SMART_INBOUND_NO_VOLUME_INFO", 7);
        soundTypeMap.put("SOUND_TYPE_SMART_INBOUND_PUT_IN_SAME_PICKUP_LOCKER", 8);

        soundTypeMap.put("SOUND_TYPE_HD_INBOUND_SUCCESS", 9);
        soundTypeMap.put("SOUND_TYPE_HD_INBOUND_ERROR_SCAN", 10);
        soundTypeMap.put("SOUND_TYPE_HD_INBOUND_ERROR_RECOMMEND", 11);

        soundTypeMap.put("SOUND_TYPE_COLLECTION_FAILED_OPEN_CELL_SUCCESS_EN", 12);
        soundTypeMap.put("SOUND_TYPE_SMART_INBOUND_OPEN_CELL_SUCCESS_EN", 13);
        return soundTypeMap;
    }

    public SoundModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void playSound(int soundType) {
        int audioSource;
        // Each number selects one resource id and mirrors getConstants, so type 3 plays
        // scanInventorySuccess and type 2 plays scanFail.
        switch (soundType) {
            case 1:
                audioSource = SoundResources.scanSuccess;  //scan success
                break;
            case 2:
                audioSource = SoundResources.scanFail;  //scan fail
                break;
            case 3:
                audioSource = SoundResources.scanInventorySuccess;
                break;
            case 4:
                audioSource = SoundResources.smartInboundAddPlate;
                break;
            case 5:
                audioSource = SoundResources.smartInboundRemovePlate;
                break;
            case 6:
                audioSource = SoundResources.smartInboundNoProperLocker;
                break;
            case 7:
                audioSource = SoundResources.smartInboundNoVolumeInfo;
                break;
            case 8:
                audioSource = SoundResources.smartInboundPutInSamePickupLocker;
                break;
            case 9:
                audioSource = SoundResources.hdInboundSuccess;
                break;
            case 10:
                audioSource = SoundResources.hdInboundErrorScan;
                break;
            case 11:
                audioSource = SoundResources.hdInboundErrorRecommend;
                break;
            case 12:    //CollectionFailedOpenCell_SuccessEn
                audioSource = SoundResources.collectionFailedOpenCellSuccessEn;
                break;
            case 13:    //Smart Inbound：Open cell success（ English）
                audioSource = SoundResources.smartInboundOpenCellSuccessEn;
                break;
            default:
                // -1 marks an unknown type; playSound(0) or playSound(14) ends up here, and the
                // check below returns before the player is reached.
                audioSource = -1;
                break;
        }
        if (audioSource == -1) {
            return;
        }
        // All playback goes through one shared SoundPlayer instance rather than one per module.
        SoundPlayer.getInstance().playSound(audioSource);
    }
}
