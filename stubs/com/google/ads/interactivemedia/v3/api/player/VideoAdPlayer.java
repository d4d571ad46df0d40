package com.google.ads.interactivemedia.v3.api.player;

/** Stand-in for IMA's ad player type: the app's player that would show ads. */
public interface VideoAdPlayer {
}
