package org.taptwo.android.widget;

/**
 * Stand-in for the ViewFlow library's ViewFlow.ViewSwitchListener under its obfuscated name h, as
 * PageAlbum names it (ViewFlow.a(h) sets it).
 */
public interface h extends ViewFlow.ViewSwitchListener {
}
