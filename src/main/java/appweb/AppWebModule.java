package appweb;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import androidx.annotation.NonNull;

import com.dalveren.web.sdk.bridge.protocol.reminder.AddReminderResponse;
import com.google.gson.JsonObject;

import java.util.UUID;

import webbridge.BaseWebModule;
import webbridge.JsonResult;

/**
 * The "addReminder" bridge call: hands the page's reminder (title, time in ms) to the calendar app
 * as a new event with an alert and answers with the reminder's id.
 */
public class AppWebModule extends BaseWebModule<JsonObject, JsonResult<AddReminderResponse>> {

    @SuppressWarnings("unchecked")
    public AppWebModule(@NonNull Context context) {
        super(context, JsonObject.class, (Class<JsonResult<AddReminderResponse>>) (Class<?>) JsonResult.class);
    }

    @NonNull
    @Override
    public String getModuleName() {
        return "addReminder";
    }

    @Override
    public void onBridgeCalled(JsonObject request) {
        if (request == null || !request.has("time")) {
            sendResult(JsonResult.errorWithMessage("reminder time is missing"));
            return;
        }
        String reminderId = UUID.randomUUID().toString();
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, request.has("title") ? request.get("title").getAsString() : "")
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, request.get("time").getAsLong())
                .putExtra(CalendarContract.Events.HAS_ALARM, true)
                .putExtra(CalendarContract.Events.UID_2445, reminderId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            sendResult(JsonResult.errorWithMessage("no calendar app"));
            return;
        }
        sendResult(JsonResult.successWithData(new AddReminderResponse(reminderId)));
    }
}
