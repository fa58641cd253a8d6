/*
 * Shows a discount corner badge by hosting a ComposeView inside a FrameLayout. Callers push values
 * through setData, which replaces the observable vo state, and the composition reads that state
 * and redraws. The badge shows a gradient background with the discount text, plus top and bottom
 * strips when a flash type from 2 to 5 is active. The cn flag is read once at construction and
 * chooses between percent-off text and 折 text.
 */
package com.sy277.v27

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.sy277.app1.AppModel
import com.sy277.jp.RCS3
import com.sy277.jp.RCS3B
import com.sy277.jp.white
import com.sy277.v31.T

/**
 * 描述:Compose自定义角标控件
 */
class DiscountView : FrameLayout {
    /**
     * Observable holder for the badge data; while null, the composition draws nothing. Each
     * setData call replaces the value, which triggers recomposition.
     */
    val vo: MutableState<DiscountBean?> = mutableStateOf(null)

    /**
     * The one- and two-argument constructors delegate down to the three-argument one, so init
     * always runs exactly once.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        // Read only once here, so a later change to this flag is not reflected until the view is
        // recreated.
        val cn = AppModel.isCN()
        val view = ComposeView(context).apply {
            setContent {
                // remember returns the same vo instance, so reading it here subscribes this
                // composition to setData updates.
                val data by remember { vo }
                val bean = data
                if (bean != null) {
                    val isSale = bean.isSale //特价游戏

                    //不显示折扣 && 隐藏折扣角标 -> 则不显示
                    val notShow = bean.showDiscount == 0 && bean.hideDiscountLabel == 1

                    if (!notShow) {
                        // Converts a 折 value to percent off, truncating: discount 7.5 gives 75, so
                        // 100 - 75 = 25, shown as "25%"; 7.55 gives 75.5, truncated to 75, also
                        // 25.
                        val disCount = 100 - (bean.discount * 10).toInt()
                        val fDisCount = 100 - (bean.flashDiscount * 10).toInt()

                        val gradient = Brush.linearGradient(
                            colors = listOf(
                                Color(0xFFF046FF), Color(0xFFFF0000)
                            )
                        )
                        ConstraintLayout(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(
                                    shape = RCS3,
                                    brush = gradient
                                )
                        ) {
                            // Reference used to constrain the discount text within the
                            // ConstraintLayout.
                            val tvDiscount = createRef()

                            //折扣文字
                            val discountText = if (!cn && !isSale) {
                                //需要两个折扣需要区分
                                //如果是闪充
                                if (bean.isFlash == 1) "$fDisCount%"
                                else "$disCount%"
                            } else {
                                //如果是闪充
                                if (bean.isFlash == 1) "${bean.flashDiscount}折"
                                else "${bean.discount}折"
                            }

                            // Flash text uses 20sp instead of 22sp, leaving room for the flash
                            // strips.
                            Text(
                                modifier = Modifier.constrainAs(tvDiscount) {
                                    // 不是国服也不是特价的游戏需要边距
                                    val isNeedRate = !cn && !isSale
                                    // A bottom margin of 15dp for flash badges matches the height
                                    // of the bottom strip, so the text sits above it.
                                    val margin = (if (bean.isFlash == 1) 15 else 3).dp

                                    // Percent text is pinned to the bottom end, with a 15dp top
                                    // margin equal to the top strip height. 折 text is simply
                                    // centred.
                                    if (isNeedRate) {
                                        bottom.linkTo(
                                            anchor = parent.bottom,
                                            margin = margin
                                        )
                                        end.linkTo(
                                            anchor = parent.end,
                                            margin = 3.dp
                                        )
                                        top.linkTo(
                                            anchor = parent.top,
                                            margin = 15.dp
                                        )
                                    } else {
                                        centerTo(parent)
                                    }
                                },
                                text = discountText,
                                fontWeight = FontWeight.Bold,
                                fontSize = (if (bean.isFlash == 1) 20 else 22).sp,
                                color = white,
                            )

                            //渲染闪充角标
                            if (bean.flashType in 2..5 && bean.isFlash == 1) {
                                // The else branch of the when below is not reached because of the
                                // 2..5 guard above.
                                val tvFlashed = createRef()

                                Box(modifier = Modifier
                                    .wrapContentSize()
                                    .height(15.dp)
                                    .constrainAs(tvFlashed) {
                                        // The start link combined with centerHorizontallyTo leaves
                                        // this label centred horizontally at the top edge.
                                        top.linkTo(parent.top)
                                        start.linkTo(parent.start)
                                        centerHorizontallyTo(parent)
                                    }) {
                                    val sLeft = when (bean.flashType) {
                                        2 -> "首充"
                                        3 -> "每日首充"
                                        4 -> "会员首充"
                                        5 -> "会员每日首充"
                                        else -> ""
                                    }
                                    // T is given the label text, a centring modifier, the colour
                                    // and 10.
                                    T(
                                        sLeft,
                                        Modifier.align(Alignment.Center),
                                        white,
                                        10
                                    )
                                }

                                val tvNextFlash = createRef()

                                Box(modifier = Modifier
                                    .fillMaxWidth()
                                    .height(15.dp)
                                    .background(
                                        color = white,
                                        shape = RCS3B
                                    )
                                    .border(
                                        width = 1.dp,
                                        color = Color(0xFFFC1E3E),
                                        shape = RCS3B
                                    )
                                    .constrainAs(tvNextFlash) {
                                        // Bottom strip spans the full width and sits flush with
                                        // the bottom edge, with a white fill and a 1dp red border
                                        // in shape RCS3B.
                                        bottom.linkTo(parent.bottom, margin = 0.dp)
                                        start.linkTo(parent.start)
                                        centerHorizontallyTo(parent)
                                    },
                                    contentAlignment = Alignment.Center) {
                                    // Always uses the normal discount in 折 form, whatever the cn
                                    // flag, for example "续充7.5折".
                                    val sRight = "续充" + bean.discount + "折"
                                    T(
                                        sRight,
                                        Modifier,
                                        Color(0xFFFC1E3E),
                                        10
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        addView(view)
    }

    /**
     * Builds a new DiscountBean from the arguments, passed positionally in the order shown, and
     * replaces vo. Because the state object changes, the badge redraws on the next frame.
     */
    fun setData(
        goodType: Int,
        flashType: Int,
        showDiscount: Int,
        isFlash: Int,
        flashDiscount: Double,
        discount: Double,
        hideDiscountLabel: Int
    ) {
        vo.value = DiscountBean(
            goodType,
            flashType,
            showDiscount,
            isFlash,
            flashDiscount,
            discount,
            hideDiscountLabel
        )
    }
}
