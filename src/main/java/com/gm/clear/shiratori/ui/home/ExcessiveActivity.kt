package com.gm.clear.shiratori.ui.home

import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.bean.MessageEvent
import com.gm.clear.shiratori.ui.base.TitleBNActivity
import org.greenrobot.eventbus.EventBus

/**
 * The speedup screen. It tells the app it sped the phone up, so the home screen redraws its memory
 * label.
 */
class ExcessiveActivity : TitleBNActivity(R.string.title_excessive) {

    override fun initData() {
        EventBus.getDefault().post(MessageEvent("speed"))
    }
}
