package app.executor;

import app.decoder.SubtitleDecoder;

/**
 * Library code merged into PriorityThread: the default kind runs a subtitle decoder's decode loop
 * (a media library's decoder thread). Nothing in the app starts a PriorityThread of that kind and
 * the tree lacks the decoder, so it stays out of the build.
 */
final class PriorityThreadLibraryParts {
    public final Object target = null;
    public final int kind = 0;

    public final void run() {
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
