package app.device;

import app.ports.PortAllocator;

import java.util.List;

/** The relay controller's port allocators, one per relay session. */
public final class PortRegistry {
    public List ports;

    /** The allocator of a session, or null. */
    public PortAllocator lookup(String sessionId) {
        synchronized (ports) {
            for (Object port : ports) {
                PortAllocator allocator = (PortAllocator) port;
                if (allocator.sessionId.equals(sessionId)) {
                    return allocator;
                }
            }
        }
        return null;
    }
}
