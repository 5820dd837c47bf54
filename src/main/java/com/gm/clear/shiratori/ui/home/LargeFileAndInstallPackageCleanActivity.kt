package com.gm.clear.shiratori.ui.home

import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.ui.base.TitleBNActivity

/**
 * The large file and install package clean screen; the home screen opens it with type 2 or 3.
 */
class LargeFileAndInstallPackageCleanActivity : TitleBNActivity(R.string.title_large_file_clean)
