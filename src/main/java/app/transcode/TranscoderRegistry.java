/*
 * Keeps a list of transcoders, each tagged with a source class and a result class. getTranscoder
 * returns the first entry that can turn a requested source into a wanted result, and
 * getTranscodeClasses lists every distinct result class that could do so. Both methods lock on the
 * registry. When the source already fits the wanted type, both skip the list.
 */
package app.transcode;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.ArrayList;

public final class TranscoderRegistry {
    /**
     * Entries are searched in insertion order, so an earlier matching entry wins over a later one.
     */
    public final ArrayList<Entry> entries = new ArrayList<>();

    public static final class Entry<Z, R> {
        public final Class<Z> sourceClass;
        public final Class<R> resourceClass;
        public final ResourceTranscoder<Z, R> transcoder;

        public Entry(Class<Z> sourceClass, Class<R> resourceClass,
                     ResourceTranscoder<Z, R> transcoder) {
            this.sourceClass = sourceClass;
            this.resourceClass = resourceClass;
            this.transcoder = transcoder;
        }
    }

    public final synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(
            Class<Z> sourceClass, Class<R> resourceClass) {
        // The source already is the wanted type, so nothing needs converting.
        if (resourceClass.isAssignableFrom(sourceClass)) {
            return (ResourceTranscoder<Z, R>) UnitTranscoder.get();
        }

        for (Entry entry : entries) {
            // An entry matches when its source is the requested source or a supertype of it, and
            // its result is the wanted class or a subtype of it. For example, a Bitmap to byte[]
            // entry serves a request for Bitmap to byte[].
            if (entry.sourceClass.isAssignableFrom(sourceClass)
                    && resourceClass.isAssignableFrom(entry.resourceClass)) {
                return (ResourceTranscoder<Z, R>) entry.transcoder;
            }
        }
        // No match throws IllegalArgumentException rather than returning null.
        throw new IllegalArgumentException(
                "No transcoder registered to transcode from "
                        + sourceClass + " to " + resourceClass);
    }

    public final synchronized ArrayList getTranscodeClasses(
            Class sourceClass, Class resourceClass) {
        ArrayList transcodeClasses = new ArrayList();
        // In the identity case, the only class listed is the wanted class itself.
        if (resourceClass.isAssignableFrom(sourceClass)) {
            transcodeClasses.add(resourceClass);
            return transcodeClasses;
        }
        for (Entry entry : entries) {
            // Duplicate result classes are skipped, and first-seen order is kept. When no entry
            // matches, an empty list is returned, whereas getTranscoder throws in that case.
            if ((entry.sourceClass.isAssignableFrom(sourceClass)
                    && resourceClass.isAssignableFrom(entry.resourceClass))
                    && !transcodeClasses.contains(entry.resourceClass)) {
                transcodeClasses.add(entry.resourceClass);
            }
        }
        return transcodeClasses;
    }
}
