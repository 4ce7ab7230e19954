/*
 * Gives every callback method an empty body, so a subclass overrides only the events it handles
 * and ignores the rest. The class is abstract, so it is only used by extending it.
 */
package com.zaltadex.service;

public abstract class IYCServiceCallbackListener implements IYCServiceCallback {

    @Override
    public void onGestureEvent(int gestureAction) {
    }

    @Override
    public void onPositionChanged(int x, int y) {
    }

    @Override
    public void onPositionChangedExt(int x, int isEdged) {
    }

    @Override
    public void onTouchScroll(int type, float x, float y) {
    }

    @Override
    public void onTouchGesture(int type, float x, float y) {
    }

    @Override
    public void onTouchFling(float vX, float vY) {
    }

    @Override
    public void onHandsDetected(boolean isDetected) {
    }

    @Override
    public void onServiceDisconnected() {
    }

    @Override
    public void onServiceConnected() {
    }

    @Override
    public void onServiceReconnected() {
    }
}
