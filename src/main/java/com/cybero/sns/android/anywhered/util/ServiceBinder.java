/*
 * Binder that stores a Service and hands it back from getService to the code that receives this
 * binder.
 */
package com.cybero.sns.android.anywhered.util;

import android.app.Service;
import android.os.Binder;

/**
 * 绑定service时用于获得service对象
 */
public class ServiceBinder extends Binder {
    Service service;
    public ServiceBinder(Service service) {
        this.service = service;
    }
    public Service getService(){
        return service;
    }
}
