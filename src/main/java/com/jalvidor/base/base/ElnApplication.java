/*
 * Starts the image pipeline, then builds the one AppRuntime that the rest of the app reaches
 * through getAppRuntime.
 */
package com.jalvidor.base.base;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.jalvidor.lib.base.BaseApplication;

/**
 * The app's Application: owns the AppRuntime and starts the image pipeline.
 */
public class ElnApplication extends BaseApplication {

    private AppRuntime appRuntime;

    /**
     * Casts the base application's instance, so it holds only when this class is the registered
     * Application.
     */
    public static ElnApplication getInstance() {
        return (ElnApplication) BaseApplication.getInstance();
    }

    public static Context getContext() {
        return BaseApplication.getContext();
    }

    @Override
    public AppRuntime getAppRuntime() {
        return appRuntime;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Java heap buffers: the pipeline's native memory chunks need a library that only
        // Android devices carry.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        // Made here rather than in a field initialiser, because the application context is
        // attached only after construction.
        appRuntime = new AppRuntime(this);
    }
}
