package app.analytics;

import java.io.ObjectStreamException;
import java.io.Serializable;

import org.json.JSONException;

public final class EventProxy implements Serializable {
    public final String eventName;
    public final boolean isImplicit;
    public final boolean isRestricted;
    public final String payload;

    public EventProxy(String eventName, String payload, boolean isImplicit, boolean isRestricted) {
        this.eventName = eventName;
        this.isImplicit = isImplicit;
        this.isRestricted = isRestricted;
        this.payload = payload;
    }

    /**
     * Deserializing yields an AppEvent rebuilt through its constructor. This may fail with
     * JSONException, and that error reaches the reader.
     */
    private Object readResolve() throws JSONException, ObjectStreamException {
        return new AppEvent(eventName, payload, isImplicit, isRestricted);
    }
}
