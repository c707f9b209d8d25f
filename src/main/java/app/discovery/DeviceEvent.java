/*
 * An event object that carries only its source and no extra data.
 */
package app.discovery;

import java.util.EventObject;

public final class DeviceEvent extends EventObject {
    public DeviceEvent(Object source) {
        super(source);
    }
}
