package com.gm.clear.shiratori.ui.home

import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.ui.base.TitleBNActivity

/**
 * The BMI calculator.
 */
class BMICalculatorActivity : TitleBNActivity(R.string.title_bmi_calculator)
