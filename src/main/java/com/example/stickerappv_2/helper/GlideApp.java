package com.example.stickerappv_2.helper;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

//точка входа Glide приложения, выдающая типизированные GlideRequests
public final class GlideApp {
    private GlideApp() {
    }

    @NonNull
    public static Glide get(@NonNull Context context) {
        return Glide.get(context);
    }

    /**
     * The cast holds because com.bumptech.glide.GeneratedAppGlideModuleImpl hands Glide a factory
     * that builds GlideRequests.
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
