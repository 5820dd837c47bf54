package com.gm.clear.shiratori.ui.home

import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.ui.base.TitleBNActivity

/**
 * The health calculator.
 */
class CalHealthActivity : TitleBNActivity(R.string.title_cal_health)
