/*
 * Stand-in for the AIHelp SDK's net.aihelp.ui.listener.OnAIHelpInitializedCallback.
 */
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized(boolean isSuccess, String message);
}
