package com.gm.clear.shiratori.ui.home

import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.ui.base.TitleBNActivity

/**
 * The junk clean screen.
 */
class AutomaticCleanActivity : TitleBNActivity(R.string.title_automatic_clean)
