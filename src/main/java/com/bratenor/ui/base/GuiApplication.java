package com.bratenor.ui.base;

import android.app.Application;

import com.bratenor.datapolling.permissions.PermissionType;
import com.bratenor.infra.SingleWeFiApp;

/**
 * The app's start. Until the user approves the EULA it starts nothing.
 */
public class GuiApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PermissionType.setContext(this);
        if (SingleWeFiApp.isEulaAlreadyApproved(this)) {
            SingleWeFiApp.init(this, new GuiSingleWefiApp());
            SingleWeFiApp.startEngineService(false, this, null);
        }
    }
}
