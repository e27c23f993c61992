/*
 * Configures Glide as a module: while Glide builds its instance, applyOptions makes images it
 * decodes prefer the 32-bit ARGB_8888 format. registerComponents adds nothing, so loading uses
 * Glide's defaults.
 */
package com.mivorio.dev680484.app770773;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
    @Override
    public final void applyOptions(Context context, GlideBuilder builder)
    {
        // Decode images as ARGB_8888
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide)
    {
        // Nothing to register
    }
}
