package com.zaltadex.service;

import com.zaltadex.service.IYCServiceBinder;

/** The tracker service that YCService implements and YCServerManager binds. */
interface IYCService {
    void serviceRegisterCallback(String pkgname, IYCServiceBinder cb);
    void serviceUnregisterCallback(String pkgname, IYCServiceBinder cb);
    int serviceStart();
    void serviceStop();
    void serviceEnableTracker(boolean enable);
    int[] serviceGetSilhoutteData(int width, int height, int widthsep, int mode, boolean orignal);
    boolean getServiceState();
    void serviceEnableGesture(boolean enable);
    boolean getGestureState();
}
