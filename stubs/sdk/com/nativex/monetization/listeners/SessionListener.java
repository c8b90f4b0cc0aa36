// Stand-in for the NativeX SDK's SessionListener: result of MonetizationManager.createSession().
package com.nativex.monetization.listeners;

public interface SessionListener {
    void createSessionCompleted(boolean wasSuccessful, boolean offerWallEnabled, String message);
}
