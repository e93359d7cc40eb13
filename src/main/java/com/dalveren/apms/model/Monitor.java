/*
 * Encodes the upload message by hand with protobuf's CodedOutputStream. Builder collects event
 * byte strings, and build copies them into an Info. Info.toByteArray writes each event as field 1,
 * length-delimited, in list order.
 */
package com.dalveren.apms.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The APMS upload message: Info { repeated bytes events = 1; } in protobuf wire format.
 */
public final class Monitor {

    private Monitor() {
    }

    public static final class Info {
        private final List<ByteString> events;

        private Info(List<ByteString> events) {
            this.events = events;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public List<ByteString> getEventsList() {
            return events;
        }

        /**
         * Works in two passes. The first sums each event's encoded size (tag, length varint,
         * bytes) to size the array exactly, and the second writes into it. Example: a 3-byte event
         * takes 1 tag byte, 1 length byte and 3 data bytes, 5 in all. No events give an empty
         * array.
         */
        public byte[] toByteArray() {
            int size = 0;
            for (ByteString event : events) {
                size += CodedOutputStream.computeBytesSize(1, event);
            }
            byte[] out = new byte[size];
            CodedOutputStream stream = CodedOutputStream.newInstance(out);
            try {
                for (ByteString event : events) {
                    stream.writeBytes(1, event);
                }
                // Throws if fewer bytes were written than the computed size.
                stream.checkNoSpaceLeft();
            } catch (IOException e) {
                // Failures from the writer, such as running out of space, are rethrown unchecked,
                // so callers need no IOException handling.
                throw new IllegalStateException(e);
            }
            return out;
        }

        public static final class Builder {
            private final List<ByteString> events = new ArrayList<>();

            public Builder addAllEvents(Iterable<ByteString> values) {
                for (ByteString value : values) {
                    events.add(value);
                }
                return this;
            }

            public Info build() {
                // Copies the list, so adding to the builder after build leaves a built Info
                // unchanged.
                return new Info(new ArrayList<>(events));
            }
        }
    }
}
