/*
 * Registers a battery receiver on the application context when the model is created and
 * unregisters it in onCleared. Each broadcast becomes a percentage set on LiveData, which
 * observers read through batteryChangeLiveData.
 */
package com.gm.clear.shiratori.vm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gm.clear.shiratori.app.MyBNApplication
import com.gm.clear.shiratori.bean.BatteryBNChangeEvent

/**
 * The battery level, from the sticky battery broadcast, for as long as the model lives.
 */
class BatteryViewModel : ViewModel() {

    private val batteryChange = MutableLiveData<BatteryBNChangeEvent>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
            // Integer arithmetic scales level to a percent. For example, level 30 of scale 40
            // gives 3000 / 40 = 75.
            batteryChange.value = BatteryBNChangeEvent(level * 100 / scale)
        }
    }

    init {
        MyBNApplication.CONTEXT.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    fun batteryChangeLiveData(): LiveData<BatteryBNChangeEvent> = batteryChange

    override fun onCleared() {
        // This pairs with the registration in init. Without it, the application context would keep
        // holding the receiver and this model.
        MyBNApplication.CONTEXT.unregisterReceiver(receiver)
    }
}
