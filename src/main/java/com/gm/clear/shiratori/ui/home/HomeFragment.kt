/*
 * Sets up the home tab. On each view creation it seeds shared ACBN values, resets speed_time, and
 * wires each tile through RxUtils.doubleClick so that a feature screen starts from inside nested
 * permission wrappers. updateUI fills in the safety score and the memory-usage text. It reuses a
 * score stored in MMKV while the last clear_opt_time is at most ten minutes old, and otherwise
 * draws and stores a new one. Results for request codes 888 and 999 call loadGGN, and 999 also
 * reruns updateUI; while the view exists, EventBus "speed" events redraw the usage text.
 */
package com.gm.clear.shiratori.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.bean.BatteryBNChangeEvent
import com.gm.clear.shiratori.bean.MessageEvent
import com.gm.clear.shiratori.ui.base.BaseBNFragment
import com.gm.clear.shiratori.ui.mine.ProtectBNActivity
import com.gm.clear.shiratori.util.MmkvUtil
import com.gm.clear.shiratori.util.RxUtils
import com.gm.clear.shiratori.util.StatusBarUtil
import com.gm.clear.shiratori.vm.BatteryViewModel
import java.util.Locale
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult
import app.common.core.tools.status.ACBN
import app.common.core.tools.permission.permissionsPhone
import app.common.core.tools.permission.permissionsStorage
import app.common.core.tools.permission.runOptionalPermissions
import app.common.core.tools.permission.runWithBNPermissions
import app.common.core.tools.permission.runWithPermissions

class HomeFragment : BaseBNFragment() {

    override fun setLayoutResId(): Int {
        return R.layout.fragment_home
    }

    override fun initData() {}

    /**
     * Latest battery percent from the BatteryViewModel observer; stays -1 until the first event
     * arrives.
     */
    var percent = -1

    override fun initView() {
        // Paired with the unregister in onDestroyView; onEvent touches the view, so events must not
        // arrive after it is gone.
        EventBus.getDefault().register(this)

        val activity = requireActivity()
        val topLayout = view!!.findViewById<RelativeLayout>(R.id.ll_home_top)
        StatusBarUtil.setPaddingSmart(activity, topLayout)

        //温度
        ACBN.getInstance().temperature =
            String.format(Locale.US, "%.2f", 270.00 + Random.nextDouble(160.00)).toDouble()
        //手机内存加速百分比
        ACBN.getInstance().speedupPercent = 60 + (0..10).random()
        MmkvUtil.set("speed_time", 0L)

        // The view model is scoped to this fragment, so it lives as long as the fragment does.
        val model = ViewModelProviders.of(this).get(BatteryViewModel::class.java)
        model.batteryChangeLiveData().observe(this,
            Observer<BatteryBNChangeEvent> { batteryChangeEvent ->
                percent = batteryChangeEvent.percent
            })

        //清理
        RxUtils.doubleClick(
            view!!.findViewById<ImageView>(R.id.iv_lijql),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // The screen starts only from the innermost block, so it opens only if each
                    // wrapper runs its block. Request code 999 routes its result to
                    // onActivityResult, which reloads and refreshes the score.
                    requireActivity().runWithBNPermissions {
                        requireActivity().runOptionalPermissions {
                            startActivityForResult<ClearOptActivity>(999)
                        }
                    }
                }
            })

        //提醒权限
        RxUtils.doubleClick(
            view!!.findViewById<ImageView>(R.id.iv_main_warn),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    requireActivity().runWithBNPermissions {
                        // Request code 888 only triggers loadGGN on return; the score is left as
                        // it is.
                        startActivityForResult<ProtectBNActivity>(888)
                    }
                }
            })

        RxUtils.doubleClick(
            view!!.findViewById<RelativeLayout>(R.id.rl_rubbish),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // Storage permission is the last gate before the automatic clean screen.
                    requireActivity().runWithBNPermissions {
                        requireActivity().runOptionalPermissions {
                            requireActivity().runWithPermissions(*permissionsStorage()) {
                                startActivity<AutomaticCleanActivity>()
                            }
                        }
                    }
                }
            })

        RxUtils.doubleClick(
            view!!.findViewById<RelativeLayout>(R.id.rl_speedup),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // Phone permissions gate this screen, which is opened with type 4.
                    requireActivity().runWithBNPermissions {
                        requireActivity().runOptionalPermissions {
                            requireActivity().runWithPermissions(*permissionsPhone()) {
                                startActivity<ExcessiveActivity>("type" to 4)
                            }
                        }
                    }
                }
            })

        RxUtils.doubleClick(
            view!!.findViewById<RelativeLayout>(R.id.rl_dcxf),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // Same screen as the rl_sdql tile, told apart only by the "type" extra (3
                    // here, 2 there).
                    requireActivity().runWithBNPermissions {
                        requireActivity().runOptionalPermissions {
                            requireActivity().runWithPermissions(*permissionsStorage()) {
                                startActivity<LargeFileAndInstallPackageCleanActivity>("type" to 3)
                            }
                        }
                    }
                }
            })

        RxUtils.doubleClick(
            view!!.findViewById<RelativeLayout>(R.id.rl_sdql),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // This tile checks storage permission first, before the other wrappers, and
                    // opens the screen with type 2.
                    requireActivity().runWithPermissions(*permissionsStorage()) {
                        requireActivity().runWithBNPermissions {
                            requireActivity().runOptionalPermissions {
                                requireActivity().runWithPermissions(*permissionsStorage()) {
                                    startActivity<LargeFileAndInstallPackageCleanActivity>("type" to 2)
                                }
                            }
                        }
                    }
                }
            })

        RxUtils.doubleClick(
            view!!.findViewById<LinearLayout>(R.id.ll_tpzq),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // Storage permission is requested before the other wrappers for this screen.
                    requireActivity().runWithPermissions(*permissionsStorage()) {
                        requireActivity().runWithBNPermissions {
                            requireActivity().runOptionalPermissions {
                                startActivity<CalSCActivity>()
                            }
                        }
                    }
                }
            })

        RxUtils.doubleClick(
            view!!.findViewById<LinearLayout>(R.id.ll_dspzq),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // Same wrapper order as the ll_tpzq tile, but it opens the health screen.
                    requireActivity().runWithPermissions(*permissionsStorage()) {
                        requireActivity().runWithBNPermissions {
                            requireActivity().runOptionalPermissions {
                                startActivity<CalHealthActivity>()
                            }
                        }
                    }
                }
            })

        RxUtils.doubleClick(
            view!!.findViewById<LinearLayout>(R.id.ll_wxzq),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // Needs no storage or phone permission, only the two general wrappers.
                    requireActivity().runWithBNPermissions {
                        requireActivity().runOptionalPermissions {
                            startActivity<BMICalculatorActivity>()
                        }
                    }

                }
            })

        // Runs after all listeners are attached so the first drawn score and usage reflect the
        // seeded ACBN values.
        loadGGN()
        updateUI()
    }

    @SuppressLint("SetTextI18n")
    private fun updateUI() {
        // 3600000 / 6 is 600000 ms, which is ten minutes. If a clean was recorded 5 minutes ago,
        // the stored score is shown. After 11 minutes, a fresh score is drawn.
        if (System.currentTimeMillis() - MmkvUtil.getLong("clear_opt_time") <= (3600000 / 6)) {
            view!!.findViewById<TextView>(R.id.tv_safe_score).text =
                MmkvUtil.getInt("clear_opt_score").toString()

        } else {
            //安全得分
            var score = 65 + Random.nextInt(15)
            // Random.nextInt(15) yields 0 to 14, so the score is 65 to 79. Storing it keeps it
            // stable across redraws until the next reroll.
            MmkvUtil.set("clear_opt_score", score)
            view!!.findViewById<TextView>(R.id.tv_safe_score).text =
                score.toString()
        }
        // Reads usedPercent, not the speedupPercent set in initView and onEvent.
        view!!.findViewById<TextView>(R.id.tv_speedup).text =
            "${ACBN.getInstance().usedPercent}%已占用"
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Called after super so the view is already torn down; no further onEvent calls reach it
        // after this.
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both request codes launched from this fragment (888 and 999) trigger loadGGN on return,
        // whatever the resultCode.
        if (requestCode == 888 || requestCode == 999)
            loadGGN()

        // Only the clean screen's return reruns updateUI, which rereads clear_opt_time and the
        // stored score.
        if (requestCode == 999)
            updateUI()
    }

    /**
     * Delivered on the main thread because the handler writes to a TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        // Only "speed" is handled; any other event string is ignored.
        when (messageEvent.event) {
            "speed" -> {
                //手机内存加速百分比
                ACBN.getInstance().speedupPercent = 60 + (0..10).random()
                view!!.findViewById<TextView>(R.id.tv_speedup).text =
                    "${ACBN.getInstance().usedPercent}%已占用"
            }
        }
    }

    /**
     * Has an empty body, so the calls from initView and onActivityResult do nothing here.
     */
    private fun loadGGN() {

    }
}
