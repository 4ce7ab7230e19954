package com.zaltadex.service;

/**
 * Receives gesture and fingertip events from the service. The constants are the values passed to
 * onGestureEvent.
 */
public interface IYCServiceCallback {
    int MOVE_PREV = 1;
    int MOVE_NEXT = 2;
    int FLING_DOWN = 3;
    int LONG_PRESS = 4;
    int SINGLE_TAP = 5;
    int MOVE_PREV_PAGE = 6;
    int MOVE_NEXT_PAGE = 7;
    int MOVE_CANCEL = 8;

    void onGestureEvent(int gestureAction);

    /**
     * 指尖相对应用程序窗口的坐标
     *
     * @param x
     * @param y
     */
    void onPositionChanged(int x, int y);

    /**
     * @param x
     * @param isEdged 0-2 x的值为0表示边缘。1表示非边缘，2表示边界(调试模式下才能传递到上层)
     */
    void onPositionChangedExt(int x, int isEdged);

    /**
     * 指尖相对于屏幕的坐标
     *
     * @param type
     * @param x
     * @param y
     */
    void onTouchScroll(int type, float x, float y);

    /**
     * 指尖相对于屏幕的坐标
     *
     * @param type
     * @param x
     * @param y
     */
    void onTouchGesture(int type, float x, float y);

    void onTouchFling(float vX, float vY);

    void onHandsDetected(boolean isDetected);

    void onServiceDisconnected();

    void onServiceConnected();

    void onServiceReconnected();
}
