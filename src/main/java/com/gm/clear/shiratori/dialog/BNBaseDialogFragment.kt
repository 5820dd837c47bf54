/*
 * Builds a dialog from a subclass-supplied layout, can request a no-title window, makes the window
 * background transparent, sizes its width as a fraction of the screen, and plays an optional entry
 * animation. The subclass hooks are read in lifecycle order: isNoTitle and getLayoutRes in
 * onCreateView, then onViewReady and getAnimationRes in onViewCreated, then getWidthRatio in
 * onStart. dismiss uses state-loss dismissal under a lock and discards any exception. After state
 * is saved, noteStateNotSaved is called by reflection on the activity's fragment controller, and
 * the looked-up target and method are cached in two fields.
 */
package com.gm.clear.shiratori.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import java.lang.reflect.Field
import java.lang.reflect.Method

abstract class BNBaseDialogFragment : DialogFragment() {
    /**
     * Shared by every dismiss call on this instance, so concurrent dismiss calls run one at a
     * time.
     */
    val lock = Any()

    lateinit var mRootView: View

    val activityClassNames =
        arrayOf("Activity", "FragmentActivity")

    var displayMetrics: DisplayMetrics? = null
    var windowWidth = 0
    /**
     * A ratio of 0 means wrap content; for example, 0.8 on a 1080 px wide display gives 864 px.
     */
    var currentWidthRatio = 1f

    override fun dismiss() {

        synchronized(lock) {
            try {
                // Uses the state-loss variant so dismissing after onSaveInstanceState does not hit
                // the state check; any other exception is dropped silently.
                super.dismissAllowingStateLoss()
            } catch (ex: Exception) {

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // displayMetrics is assigned for every dialog, as onStart reads it whenever
        // getWidthRatio() is nonzero.
        if (isNoTitle() && dialog != null) {
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        displayMetrics = activity!!.resources.displayMetrics
        // A layout id of 0 aborts view creation, so every concrete subclass must return a real
        // layout resource.
        if (getLayoutRes() == 0) {
            throw RuntimeException("需要设置布局文件")
        }
        return inflater.inflate(getLayoutRes(), container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after super has written the state, so the reflective call comes last.
        notifyStateNotSaved()
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val window = dialog!!.window
            if (window != null) {
                // Transparent, so only the inflated layout's own background is visible.
                window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
                currentWidthRatio = getWidthRatio()
                if (currentWidthRatio == 0.0f) {
                    windowWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    windowWidth = (displayMetrics!!.widthPixels * currentWidthRatio).toInt()
                }
                // The attributes are read, changed and assigned back so the new width takes
                // effect; height keeps the window's default.
                val lp = window.attributes
                lp.width = windowWidth
                window.attributes = lp
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called before mRootView is assigned, so onViewReady must use its view parameter, not
        // mRootView.
        onViewReady(view, savedInstanceState)
        mRootView = view
        if (getAnimationRes() != 0) {
            mRootView.startAnimation(
                AnimationUtils.loadAnimation(
                    activity, getAnimationRes()
                )
            )
        }
    }

    abstract fun isNoTitle(): Boolean

    abstract fun getAnimationRes(): Int

    abstract fun getLayoutRes(): Int

    abstract fun getWidthRatio(): Float

    abstract fun onViewReady(
        view: View,
        savedInstanceState: Bundle?
    )

    var noteStateNotSavedMethod: Method? = null
    var fragmentManagerImpl: Any? = null

    // Calls noteStateNotSaved() on the host activity's fragment controller via reflection,
    // caching the looked-up method and target for later calls.
    fun notifyStateNotSaved() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return
        }
        try {
            // Once both are cached, later calls skip the class walk and lookups.
            if (noteStateNotSavedMethod != null && fragmentManagerImpl != null) {
                noteStateNotSavedMethod!!.invoke(fragmentManagerImpl)
                return
            }
            var cls: Class<*> = activity!!.javaClass
            // Climbs the host activity's superclasses until one's simple name is in
            // activityClassNames. There is no other exit, and any exception ends the method in the
            // catch below.
            while (true) {
                cls = cls.superclass
                if (activityClassNames[0] == cls.simpleName || activityClassNames[1] == cls.simpleName
                ) {
                    break
                }
            }
            val fragmentMgrField = findField(
                cls,
                "mFragments"
            ) ?: return
            // The field is read from the activity instance found in the walk above.
            fragmentManagerImpl = fragmentMgrField[activity]
            noteStateNotSavedMethod = if (fragmentManagerImpl != null) {
                findMethod(fragmentManagerImpl!!, "noteStateNotSaved")
            } else {
                null
            }
            if (noteStateNotSavedMethod != null) {
                noteStateNotSavedMethod!!.invoke(fragmentManagerImpl)
            }
        } catch (throwable: Exception) {
        }
    }

    @Throws(NoSuchFieldException::class)
    fun findField(c: Class<*>, fieldName: String): Field? {
        try {
            val field = c.getDeclaredField(fieldName)
            field.isAccessible = true
            return field
        } finally {
            c.superclass
        }
    }

    /**
     * Walks from the object's class toward Any, excluding Any itself, and returns the first
     * declared method whose name and parameter types match, or null if none does.
     */
    fun findMethod(
        `object`: Any,
        methodName: String,
        vararg parameterTypes: Class<*>
    ): Method? {
        var cls: Class<*> = `object`.javaClass
        while (cls != Any::class.java) {
            try {
                return cls.getDeclaredMethod(methodName, *parameterTypes)
            } catch (e: Exception) {
                cls = cls.superclass
            }
        }
        return null
    }

    /**
     * Adds nothing to the superclass behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
