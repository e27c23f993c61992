package com.mivorio.dev680484.app770773;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
    /**
     * PREFER_ARGB_8888 keeps alpha and 8 bits per channel, at 4 bytes per pixel.
     */
    @Override
    public final void a(GlideBuilder fb)
    {
        // Decode images as ARGB_8888
        fb.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
