package com.longtailvideo.jwplayer.media.adaptive;

/** Stand-in for JW Player's quality level of an adaptive stream; the stand-in plays single files. */
public class QualityLevel {
}
