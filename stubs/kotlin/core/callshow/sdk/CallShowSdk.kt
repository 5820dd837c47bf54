// Stand-in for the call-show SDK, an account service that can't be had here: init hands back a
// new account key at once.
package core.callshow.sdk

import java.util.UUID

interface InfoCallback {
    fun callshowInfro(ak: String?)
}

object CallShowSdk {
    fun init(appId: String, debug: Boolean, channel: String, callback: InfoCallback) {
        callback.callshowInfro("ak" + UUID.randomUUID().toString().replace("-", ""))
    }
}
