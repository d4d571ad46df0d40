package com.novoda.imageloader.core.model;

/**
 * Stand-in for the Novoda image loader's tag of one image view; nothing here reads one.
 */
public class ImageTag {
}
