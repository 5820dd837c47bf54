package com.gm.clear.shiratori.bean

/**
 * The battery level, in percent.
 */
class BatteryBNChangeEvent(val percent: Int)
