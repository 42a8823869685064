/*
 * Builds the background once, at construction, from the styled attributes: three rounded
 * GradientDrawables with one corner radius, held in a StateListDrawable.
 */
package com.altemex.widget.shape.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.altemex.widget.R

/**
 * A TextView drawn on a rounded shape whose fill follows its state: `shape_solidColor` normally,
 * `shape_solidSelectedColor` when selected and `shape_solidDisabledColor` when disabled.
 */
class ShapeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView)
        val radius = a.getDimension(R.styleable.ShapeTextView_shape_radius, 0f)
        // Colours default to 0, which is transparent, and this normal colour is also the fallback
        // for the disabled and selected colours.
        val solid = a.getColor(R.styleable.ShapeTextView_shape_solidColor, 0)
        fun shape(index: Int) = GradientDrawable().apply {
            cornerRadius = radius
            setColor(a.getColor(index, solid))
        }
        // StateListDrawable uses the first state that matches, so disabled wins over selected, and
        // the empty set last matches everything else.
        background = StateListDrawable().apply {
            addState(intArrayOf(-android.R.attr.state_enabled), shape(R.styleable.ShapeTextView_shape_solidDisabledColor))
            addState(intArrayOf(android.R.attr.state_selected), shape(R.styleable.ShapeTextView_shape_solidSelectedColor))
            addState(intArrayOf(), shape(R.styleable.ShapeTextView_shape_solidColor))
        }
        // Recycled only after every shape call, since each one still reads from a.
        a.recycle()
    }
}
