// A small stand-in for the sticky scroll view library (me.didik.component), which the registry does
// not serve. The app calls only NestedScrollView's own members, so it is a plain NestedScrollView
// (children are not made sticky).
package me.didik.component

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class StickyNestedScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr)
