package app.executor;

import app.decoder.SubtitleDecoder;

/**
 * Library code merged into PriorityThread: the default kind runs a media library's subtitle
 * decoder. Nothing in the app creates a PriorityThread of that kind, so it stays out of the build.
 */
final class PriorityThreadLibraryParts {
    public Object target;
    public int kind;

    public void run() {
        switch (kind) {
            default:
                // Decodes until decodeNext returns false; an interrupt becomes an unchecked
                // IllegalStateException, so it ends the thread instead of being swallowed.
                final SubtitleDecoder decoder = (SubtitleDecoder) target;
        	try {
        	    while (decoder.decodeNext()) {
        	    }
        	} catch (InterruptedException e) {
        	    throw new IllegalStateException(e);
        	}
                return;
        }
    }
}
