package app.transcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import animated.AnimatedDrawable;

import bitmap.BitmapResources;

import config.ConfigParams;

import descriptors.ClassifierDescriptor;

import engine.Resource;

import inject.Lazy;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import load.Options;

import logging.Logger;

import pool.BitmapPool;

import providers.Provider;

import suppliers.Supplier;

import util.Decoder;
import util.DrawableBundle;
import util.Renderer;

/**
 * The three fields change role with the entry point: providers in create, pool and transcoders in
 * transcode, lazies in get, and descriptor, arguments and parent in the second constructor. Each
 * path casts them differently, so an instance works only for the role it was built with.
 */
public final class DrawableTranscoder implements ResourceTranscoder, Supplier, Provider {

    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    public DrawableTranscoder(Object primary, Object secondary, Object tertiary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    @Override
    public final Object create() {
        Renderer renderer = (Renderer) ((Provider) primary).create();
        Decoder decoder = (Decoder) ((Provider) secondary).create();
        Logger logger = (Logger) ((Provider) tertiary).create();
        return new DrawableBundle(renderer, decoder, logger);
    }

    @Override
    public final Resource transcode(Resource resource, Options options) {
        Drawable drawable = (Drawable) resource.get();
        // Bitmap drawables are wrapped with the pool in primary and passed to the transcoder in
        // secondary. Animated drawables go unchanged to tertiary, and any other drawable yields
        // null.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return ((ResourceTranscoder) secondary)
                    .transcode(BitmapResources.wrap(bitmap, (BitmapPool) primary), options);
        }
        if (drawable instanceof AnimatedDrawable) {
            return ((ResourceTranscoder) tertiary).transcode(resource, options);
        }
        return null;
    }

    @Override
    public final Object get() {
        Context context = (Context) ((Lazy) primary).get();
        String packageName = (String) ((Lazy) secondary).get();
        // Unboxing throws NullPointerException if the lazy yields null.
        int appInfoFlags = (Integer) ((Lazy) tertiary).get();
        return new ConfigParams(appInfoFlags, context, packageName);
    }

    public DrawableTranscoder(ClassifierDescriptor classifierDescriptor, List arguments, DrawableTranscoder parent) {
        Intrinsics.checkNotNullParameter(classifierDescriptor, "classifierDescriptor");
        Intrinsics.checkNotNullParameter(arguments, "arguments");
        this.primary = classifierDescriptor;
        this.secondary = arguments;
        this.tertiary = parent;
    }
}
