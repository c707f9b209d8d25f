/*
 * Contract for a component with an open and close lifecycle, state checks and housekeeping calls,
 * configured through setters for flags, an open listener and a ValueRenderer.
 */
package syntax;

import java.util.Set;

public interface LifecycleHandler {
    void close();

    boolean enabled();

    void flush();

    boolean isOpen();

    void onClose();

    void onOpen();

    void open();

    void clear();

    void release();

    void reset();

    void setOpenFlags(Set set);

    void setOpenListener(ActionEntry actionEntry);

    void setRenderer(ValueRenderer valueRenderer);
}
