// Stand-in for ExoPlayer 2.5/2.6 (DefaultRenderersFactory, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2;

import android.content.Context;

public class d_2 {

    /** Nothing is rendered here, so no DRM session (always null) or extension mode is used. */
    public d_2(Context context, Object drmSessionManager, int extensionRendererMode) {
    }
}
