package com.at.mine.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The verify code button: startTimer() disables it and counts down the seconds, then shows its text again. */
class TimerTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private val label = text

    fun startTimer(seconds: Int = 60) {
        isEnabled = seconds == 0
        text = if (seconds == 0) label else "${seconds}s"
        if (seconds > 0) postDelayed({ startTimer(seconds - 1) }, 1000)
    }
}
