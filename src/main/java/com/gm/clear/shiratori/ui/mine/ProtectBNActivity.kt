package com.gm.clear.shiratori.ui.mine

import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.ui.base.TitleBNActivity

/**
 * The protection screen, opened from the home screen's warning.
 */
class ProtectBNActivity : TitleBNActivity(R.string.title_protect)
