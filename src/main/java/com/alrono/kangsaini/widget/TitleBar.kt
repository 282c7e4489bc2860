/*
 * A Toolbar subclass that inflates its own layout, with a main title, a subtitle, a left icon and
 * two right icons, and also drives the hosting Activity's status bar. The XML constructor reads
 * styled attributes in a fixed order: background color (which also tints the status bar), texts,
 * icons, text colors, visibilities, then status-bar icon tone, background alpha and the
 * transparent-status mode. The public setters change the same views and window flags later.
 * mBgAlpha (a 0–100 percentage) and mTransparentStatus are shared state: every background color
 * change reapplies the stored alpha, and the status bar is recolored only while transparent mode
 * is off.
 */
package com.alrono.kangsaini.widget

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import com.alrono.kangsaini.R
import kotlin.math.max
import kotlin.math.min

class TitleBar : Toolbar {

    val mMainTitle: TextView
    val mSubTitle: TextView
    val mLeftIcon: ImageView
    val mRightIcon: ImageView
    val mRightSecondIcon: ImageView
    /**
     * Last background color applied, or null until one is set.
     */
    var mBgColor: Int? = null
    /**
     * While true, setStatusBarColor leaves the window untouched.
     */
    var mTransparentStatus: Boolean = false
    /**
     * Background opacity as a percentage, 0–100; 100 means fully opaque (alpha 255).
     */
    var mBgAlpha = 100

    /**
     * The code-only constructor inflates the views and sets up the back action, but applies no
     * background, status-bar or visibility defaults.
     */
    constructor(context: Context) : super(context, null) {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.layout_titlebar, this, true)
        mMainTitle = view.findViewById(R.id.tv_maintitle)
        mSubTitle = view.findViewById(R.id.tv_subtitle)
        mLeftIcon = view.findViewById(R.id.iv_left)
        mRightIcon = view.findViewById(R.id.iv_right)
        mRightSecondIcon = view.findViewById(R.id.iv_right_second)
        initListener()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.layout_titlebar, this, true)
        mMainTitle = view.findViewById(R.id.tv_maintitle)
        mSubTitle = view.findViewById(R.id.tv_subtitle)
        mLeftIcon = view.findViewById(R.id.iv_left)
        mRightIcon = view.findViewById(R.id.iv_right)
        mRightSecondIcon = view.findViewById(R.id.iv_right_second)
        initListener()
        // The attributes are read in this order. setBgColorValue runs while mBgAlpha is still 100
        // and mTransparentStatus is still false, so the status bar gets colored here even when
        // transparentStatus is set later. setBgAlpha afterwards replaces the opacity.
        val array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)
        setBgColorValue(array, R.styleable.TitleBar_bgColor)
        setTxtValue(array, mMainTitle, R.styleable.TitleBar_mainTitle)
        setTxtSize(array, mMainTitle, R.styleable.TitleBar_mainTitleSize)
        setTxtValue(array, mSubTitle, R.styleable.TitleBar_subTitle)
        setIconValue(array, mLeftIcon, R.styleable.TitleBar_leftIcon)
        setIconValue(array, mRightIcon, R.styleable.TitleBar_rightIcon)
        setIconValue(array, mRightSecondIcon, R.styleable.TitleBar_rightSecondIcon)
        setColorValue(array, mMainTitle, R.styleable.TitleBar_mainTitleColor)
        setColorValue(array, mSubTitle, R.styleable.TitleBar_subTitleColor)
        mLeftIcon.visibility = if (array.getBoolean(R.styleable.TitleBar_showLeftIcon, true)) View.VISIBLE else View.GONE
        mRightIcon.visibility = if (array.getBoolean(R.styleable.TitleBar_showRightIcon, false)) View.VISIBLE else View.GONE
        mRightSecondIcon.visibility = if (array.getBoolean(R.styleable.TitleBar_showRightSecondIcon, false)) View.VISIBLE else View.GONE
        setStatusBarTextColor(array.getBoolean(R.styleable.TitleBar_lightStatusBar, false))
        setBgAlpha(array.getFloat(R.styleable.TitleBar_bgAlpha, 1f))
        setTransparentStatus(array.getBoolean(R.styleable.TitleBar_transparentStatus, false))
        array.recycle()
    }

    /**
     * A size of -1 or less means "not given", so the layout's text size stays; otherwise the value
     * is applied in raw pixels because getDimension has already converted it.
     */
    private fun setTxtSize(array: TypedArray, view: TextView, i: Int) {
        val size = array.getDimension(i, -1f)
        if(size > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }

    /**
     * By default the left icon finishes the hosting Activity; this cast assumes the context is an
     * Activity. setOnLeftIconClick replaces this action.
     */
    fun initListener() {
        mLeftIcon.setOnClickListener {
            (context as Activity).finish()
        }
    }

    /**
     * When no icon resource is given, the view falls back to the back drawable and keeps its
     * visibility; a given icon also forces the view visible, even before the show* attributes are
     * applied below.
     */
    fun setIconValue(array: TypedArray, imageView: ImageView, id: Int) {
        val res = array.getResourceId(id, 0)
        if (res > 0) {
            imageView.setImageResource(res)
            imageView.visibility = VISIBLE
        } else {
            imageView.setImageResource(R.drawable.btn_back)
        }
    }

    /**
     * A string resource reference takes priority; otherwise the raw attribute text is used, which
     * may be null.
     */
    fun setTxtValue(array: TypedArray, txtView: TextView, id: Int) {
        val res = array.getResourceId(id, 0)
        if (res > 0) {
            txtView.text = context.getString(res)
        } else {
            txtView.text = array.getString(id)
        }
    }

    /**
     * Accepts either a color resource or a color string such as "#FF0000". A result of 0 counts as
     * "not set", so fully transparent black is never applied to the text.
     */
    fun setColorValue(array: TypedArray, txtView: TextView, id: Int) {
        var color = 0
        val res = array.getResourceId(id, 0)
        if (res > 0) {
            color = context.resources.getColor(res)
        } else {
            val strColor = array.getString(id)
            if (!TextUtils.isEmpty(strColor)) {
                color = Color.parseColor(strColor)
            }
        }

        if (color != 0) {
            txtView.setTextColor(color)
        }
    }

    /**
     * The color is resolved like setColorValue, but it is always applied. With no attribute it
     * stays 0, giving a transparent background.
     */
    fun setBgColorValue(array: TypedArray, id: Int) {
        var color = 0
        val res = array.getResourceId(id, 0)
        if (res > 0) {
            color = context.resources.getColor(res)
        } else {
            val strColor = array.getString(id)
            if (!TextUtils.isEmpty(strColor)) {
                color = Color.parseColor(strColor)
            }
        }

        mBgColor = color

        setBackgroundColor(color)
        // Converts the percentage to 0–255, e.g. 50 → 127.
        background.alpha = (mBgAlpha / 100.0f * 0xFF).toInt()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColor(color)
        }
    }

    /**
     * Only acts in an Activity with transparent mode off. It clears translucent status and lets
     * the window draw the bar background, because statusBarColor has no effect without that.
     */
    fun setStatusBarColor(color: Int) {
        if (!mTransparentStatus && context is Activity) {
            val activity = context as Activity
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity.window.statusBarColor = color
            setStatusBarAlpha()
        }
    }

    /**
     * Replaces the top byte of the color with the clamped alpha. For example, 0.5 and 0xFF336699
     * give 127 shl 24 plus 0x336699, which is 0x7F336699.
     */
    fun getColorWithAlpha(alpha: Float, baseColor: Int): Int {
        val a = min(255, max(0, (alpha * 255).toInt())) shl 24
        val rgb = 0x00ffffff and baseColor
        return a + rgb
    }

    /**
     * Does nothing outside an Activity. LAYOUT_STABLE is always added, and the light-status-bar
     * flag (dark status icons) is set or cleared only on API 23 and above.
     */
    fun setStatusBarTextColor(lightStatusBar: Boolean) {
        val activity = context
        if (activity !is Activity) {
            return
        }

        val window = activity.window
        val decorView = window.decorView
        var systemUI = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            systemUI = if (lightStatusBar) {
                systemUI or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                systemUI and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
        decorView.systemUiVisibility = systemUI
    }

    /**
     * A null title is ignored; otherwise the title view is made visible before its text is set.
     */
    fun setMainTitle(mainTitle: String?) {
        mainTitle?.let {
            mMainTitle.visibility = VISIBLE
            mMainTitle.text = mainTitle
        }
    }

    fun setSubTitle(subTitle: String?) {
        subTitle?.let {
            mSubTitle.visibility = VISIBLE
            mSubTitle.text = subTitle
        }
    }

    fun setShowLeftIcon(showLeftIcon: Boolean) {
        mLeftIcon.visibility = if (showLeftIcon) View.VISIBLE else View.GONE
    }

    fun setLeftIconVisibility(visibility: Int) {
        mLeftIcon.visibility = visibility
    }

    fun setShowSubTitle(show: Boolean) {
        mSubTitle.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setSubTitleVisibility(visibility: Int) {
        mSubTitle.visibility = visibility
    }

    fun setShowRightIcon(show: Boolean) {
        mRightIcon.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setRightIconVisibility(visibility: Int) {
        mRightIcon.visibility = visibility
    }

    fun setShowRightSecondIcon(show: Boolean) {
        mRightSecondIcon.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setRightSecondIconVisibility(visibility: Int) {
        mRightSecondIcon.visibility = visibility
    }

    /**
     * Passing null keeps the current icon and visibility. Any resource shows the icon.
     */
    fun setLeftIcon(@DrawableRes leftIcon: Int?) {
        leftIcon?.let {
            mLeftIcon.visibility = VISIBLE
            mLeftIcon.setImageResource(it)
        }
    }

    fun setRightIcon(@DrawableRes icon: Int?) {
        icon?.let {
            mRightIcon.visibility = VISIBLE
            mRightIcon.setImageResource(it)
        }
    }

    fun setRightSecondIcon(@DrawableRes icon: Int?) {
        icon?.let {
            mRightSecondIcon.visibility = VISIBLE
            mRightSecondIcon.setImageResource(it)
        }
    }

    /**
     * Keeps the current alpha percentage across color changes, because setBackgroundColor replaces
     * the background drawable.
     */
    fun setBgColor(@ColorInt color: Int?) {
        color?.let {
            mBgColor = it
            setBackgroundColor(it)
            background.alpha = (mBgAlpha / 100.0f * 0xFF).toInt()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setStatusBarColor(it)
            }
        }
    }

    fun setMainTitleColor(@ColorInt color: Int?) {
        color?.let {
            mMainTitle.setTextColor(it)
        }
    }

    fun setSubTitleColor(@ColorInt color: Int?) {
        color?.let {
            mSubTitle.setTextColor(it)
        }
    }

    /**
     * Replaces any earlier listener, including the default back action for the left icon.
     */
    fun setOnLeftIconClick(handler: OnClickListener) {
        mLeftIcon.setOnClickListener { handler.onClick(mLeftIcon) }
    }

    fun setOnRightIconClick(handler: OnClickListener) {
        mRightIcon.setOnClickListener { handler.onClick(mRightIcon) }
    }

    fun setOnRightSecondIconClick(handler: OnClickListener) {
        mRightSecondIcon.setOnClickListener { handler.onClick(mRightSecondIcon) }
    }

    fun setLightStatusBar(lightStatusBar: Boolean?) {
        lightStatusBar?.let {
            setStatusBarTextColor(it)
        }
    }

    /**
     * Takes a 0–1 fraction, e.g. 0.5 gives alpha 127 and stores mBgAlpha 50.
     */
    fun setBgAlpha(alpha: Float) {
        background.alpha = (0xFF * alpha).toInt()
        mBgAlpha = (alpha * 100).toInt()
        setStatusBarAlpha()
    }

    /**
     * The integer overload takes a percentage instead: 50 → 127.
     */
    fun setBgAlpha(alpha: Int) {
        background.alpha = (alpha / 100.0f * 0xFF).toInt()
        mBgAlpha = alpha
        setStatusBarAlpha()
    }

    /**
     * Turning this off only resets the flag. It does not undo the padding or the window flags set
     * earlier.
     */
    fun setTransparentStatus(transparent: Boolean) {
        mTransparentStatus = transparent
        if (transparent) {
            // Pushes the content below the status bar. Each call with true adds the height again.
            setPadding(paddingLeft, paddingTop + getStatusBarHeight(context), paddingRight, paddingBottom)
            val activity = context as Activity
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and above, the layout is drawn behind the status bar and the bar
                // background is drawn by the window. API 19–20 falls back to a translucent status
                // flag.
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                activity.window.decorView.systemUiVisibility = activity.window.decorView.systemUiVisibility or option
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }
    }

    /**
     * Reads the platform's "status_bar_height" dimension in pixels from the android package.
     */
    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    fun setStatusBarAlpha() {
    }
}
