package com.gm.clear.shiratori.ui.home

import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.ui.base.TitleBNActivity

/**
 * The body shape calculator.
 */
class CalSCActivity : TitleBNActivity(R.string.title_cal_sc)
