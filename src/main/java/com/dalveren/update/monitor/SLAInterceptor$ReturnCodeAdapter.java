/*
 * Gson adapter that reads a ReturnCode from a JSON object and writes nothing. Reading walks the
 * object's fields, keeps the integer under a name matching retcode in any letter case, and skips
 * every other value.
 */
package com.dalveren.update.monitor;

import com.dalveren.servicepoint.base.sla.SLAInterceptor.ReturnCode;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

class SLAInterceptor$ReturnCodeAdapter extends TypeAdapter<ReturnCode> {
    // Only reading is supported; nothing is written.
    @Override
    public void write(JsonWriter writer, ReturnCode returnCode) throws IOException {
    }

    @Override
    public ReturnCode read(JsonReader reader) throws IOException {
        reader.beginObject();

        int retCode;
        // The result is -9999 when the key is absent; if the key appears more than once, the last
        // value wins.
        for(retCode = -9999; reader.hasNext(); ) {
            String name = reader.nextName();
            if (name.equalsIgnoreCase("retcode")) {
                retCode = reader.nextInt();
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();
        return new ReturnCode(retCode);
    }

    private SLAInterceptor$ReturnCodeAdapter() {
    }
}
