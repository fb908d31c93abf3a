package com.example.stickerappv_2.helper;

import com.bumptech.glide.module.AppGlideModule;

//модуль Glide приложения
public class ExtendedAppGlideModule extends AppGlideModule {
}
