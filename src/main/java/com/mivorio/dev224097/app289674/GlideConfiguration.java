/*
 * Configures Glide through its module hooks to prefer ARGB_8888 decoding when it builds its
 * instance, and registers no extra components.
 */
package com.mivorio.dev224097.app289674;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
    @Override
    public final void applyOptions(Context context, GlideBuilder builder)
    {
        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide)
    {
    }
}
