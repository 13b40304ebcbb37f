/*
 * Holds a piece of content offered by an input method, made of a content URI, a description and an
 * optional link URI, behind the ContentInfo interface. On API 25 and up the data lives in a
 * platform InputContentInfo; below that, a plain holder keeps the three values itself because the
 * platform class is unavailable there. The implementation is fixed when an instance is created and
 * is read through impl.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

public final class InputContent {
    public final ContentInfo impl;

    public InputContent(Uri contentUri, ClipDescription description, Uri linkUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            this.impl = new PlatformInputContent(contentUri, description, linkUri);
        } else {
            this.impl = new CompatInputContent(contentUri, description, linkUri);
        }
    }

    /**
     * Common view over both storage strategies. getInputContentInfo returns the platform object or
     * null, and requestPermission does nothing where no platform object exists.
     */
    public interface ContentInfo {
        ClipDescription getDescription();

        Object getInputContentInfo();

        Uri getContentUri();

        void requestPermission();

        Uri getLinkUri();
    }

    public static final class PlatformInputContent implements ContentInfo {
        public final InputContentInfo info;

        /**
         * Takes an untyped argument and casts it, so passing anything but an InputContentInfo
         * fails with ClassCastException.
         */
        public PlatformInputContent(Object info) {
            this.info = (InputContentInfo) info;
        }

        public PlatformInputContent(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.info = new InputContentInfo(contentUri, description, linkUri);
        }

        @Override
        public final ClipDescription getDescription() {
            return this.info.getDescription();
        }

        @Override
        public final Object getInputContentInfo() {
            return this.info;
        }

        @Override
        public final Uri getContentUri() {
            return this.info.getContentUri();
        }

        @Override
        public final void requestPermission() {
            this.info.requestPermission();
        }

        @Override
        public final Uri getLinkUri() {
            return this.info.getLinkUri();
        }
    }

    public static final class CompatInputContent implements ContentInfo {
        public final ClipDescription description;
        public final Uri contentUri;
        public final Uri linkUri;

        public CompatInputContent(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        @Override
        public final ClipDescription getDescription() {
            return this.description;
        }

        @Override
        public final Object getInputContentInfo() {
            // No platform InputContentInfo exists below API 25, so callers get null here.
            return null;
        }

        @Override
        public final Uri getContentUri() {
            return this.contentUri;
        }

        @Override
        public final void requestPermission() {
        }

        @Override
        public final Uri getLinkUri() {
            return this.linkUri;
        }
    }

    /**
     * Stores the given platform wrapper directly; ContentInputConnection uses this for content
     * arriving from the input method.
     */
    public InputContent(PlatformInputContent platformInputContent) {
        this.impl = platformInputContent;
    }
}
