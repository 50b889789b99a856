// Stand-in for the Hyphenate chat SDK (Android-only, cloud unreachable): connection events.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
