package com.mivorio.dev224097.app289674;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;

public class GlideConfiguration implements a
{
    @Override
    public final void a(GlideBuilder builder)
    {
        // Bitmaps decoded as ARGB_8888 use 4 bytes per pixel and keep full colour and alpha.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
