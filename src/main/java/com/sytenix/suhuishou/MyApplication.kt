/*
 * Application subclass whose startup does nothing beyond the base initialisation except log a
 * line.
 */
package com.sytenix.suhuishou

import android.app.Application
import android.util.Log

class MyApplication : Application() {
    companion object {
        private const val TAG = "MyApplication"
    }
    
    override fun onCreate() {
        super.onCreate()
        
        Log.d(TAG, "Application 初始化完成")
    }
}
