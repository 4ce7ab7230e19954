package com.zaltadex.service;

/** The client's callback that YCServerManager implements and YCService calls with each event. */
interface IYCServiceBinder {
    void onPositionChanged(int x, int y);
    void onTrackerUpdate(in byte[] silData);
    void onHandsDetected(boolean mDetected);
    void onGestureEvent(int gestureAction);
    void onPositionChangedExt(int x, int isEdged);
    void onTouchScroll(int action, float x, float y);
    void onTouchGesture(int action, float x, float y);
    void onTouchFling(float x, float y);
}
