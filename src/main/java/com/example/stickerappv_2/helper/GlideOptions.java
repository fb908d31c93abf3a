package com.example.stickerappv_2.helper;

import com.bumptech.glide.request.RequestOptions;

//опции запросов Glide: GlideRequests хранит в них свои опции по умолчанию
public final class GlideOptions extends RequestOptions implements Cloneable {
}
