/*
 * Supplies players for the PlayerServices contract: getExoPlayer builds a fresh
 * ExoPlayerController on the given context on each call, while the other two getters return null.
 */
package com.bratato.playercomponent.service;

import android.content.Context;

import com.bratato.componentservice.live.PlayerServices;
import com.bratato.playercomponent.exoplayer.ExoPlayerController;

public class PlayerServicesImpl implements PlayerServices {

    @Override
    public PlayerInterface getExoPlayer(Context context) {
        return new ExoPlayerController(context);
    }

    @Override
    public PlayerInterface getPldroidPlayer() {
        return null;
    }

    @Override
    public PlayerInterface getMediaPlayer() {
        return null;
    }
}
