/*
 * Draws one PLUS tier row inside a constraint layout: a tier image, a title naming the daily
 * voucher amount, and an optional claim button. Each composition pass writes contentTracker, sets
 * compositionSource to Content if it is still Unknown, resets scope and creates fresh refs, then
 * emits the children. After the pass is applied, a SideEffect runs PlusChooseLayoutSnapshot with
 * scope, start, end and channel. vipLevel picks the 3 or 5 artwork and amount, ptbType decides
 * whether the button appears, and hasGet switches the button's look and whether it can be clicked.
 */
package com.sy277.jp.page.plus

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.sy277.app.R
import com.sy277.jp.C3
import com.sy277.jp.CA36723
import com.sy277.jp.RCS
import com.sy277.jp.White
import com.sy277.jp.vm.PlusJPVM
import com.sy277.v31.T
import com.sy277.v31.click

import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

/**
 * Only reads and writes the MutableState and Ref it is given, so the caller can observe that the
 * content ran; start and end are only passed on to PlusChooseLayoutSnapshot.
 */
private class PlusChooseContentLayout(
	private val contentTracker: MutableState<Unit>,
	private val compositionSource: Ref<CompositionSource>,
	private val scope: ConstraintLayoutScope,
	private val channel: Channel<RawConstraintSet>,
	private val start: MutableState<RawConstraintSet?>,
	private val end: MutableState<RawConstraintSet?>,
	private val vipLevel: Int,
	private val ptbType: Int,
	private val hasGet: Boolean,
	private val vm: PlusJPVM
) {
	@Composable
	operator fun invoke() {
		// Assigned on every pass, so contentTracker is written whenever this content composes.
		contentTracker.value = Unit
		// Only an Unknown source is replaced, so a source set earlier is kept.
		if (compositionSource.value == CompositionSource.Unknown) {
			compositionSource.value = CompositionSource.Content
		}
		// Cleared before createRefs so each pass gets fresh references imageRef, titleRef and claimRef rather than
		// adding to earlier ones.
		scope.reset()
		val (imageRef, titleRef, claimRef) = scope.createRefs()
		with(scope) {
			// vipLevel 1 gives the c3 artwork, and any other value, including 0 or negatives,
			// gives c5; the empty constrainAs block adds no constraints to the image.
			Image(
				painter = painterResource(if (vipLevel == 1) R.mipmap.plus_c3 else R.mipmap.plus_c5),
				contentDescription = null,
				modifier = Modifier
					.height(41.dp)
					.constrainAs(
						ref = imageRef
					) {
					}
			)

			val title = buildAnnotatedString {
				append("每天领取")
				withStyle(
					SpanStyle(
						color = Color(0xFFEDA41C),
						fontWeight = FontWeight.W600,
						fontSize = 19.sp
					)
				) {
					// Matches the image choice: vipLevel 1 shows "3" and anything else shows "5",
					// set in the larger orange span between the two plain parts.
					append(
						if (vipLevel == 1) "3" else "5"
					)
				}
				append("元0.1折代金券")
			}
			Text(
				text = title,
				modifier = Modifier.constrainAs(
					ref = titleRef
				) {
					// This link is the only constraint in the row; it places the title below the
					// image.
					top.linkTo(imageRef.bottom)
				},
				color = C3,
				fontSize = 13.5.sp,
				fontWeight = FontWeight.W500
			)

			// The claim button is left out for a ptbType of 1 or below zero
			if (!(ptbType <= 1 && ptbType != 0)) {
				// For example, a ptbType of 0 or 2 reaches this box, while 1 or -1 skip it and
				// leave claimRef unused.
				Box(
					Modifier
						.size(
							width = 73.dp,
							height = 29.dp
						)
						.constrainAs(
							ref = claimRef
						) {
						},
					contentAlignment = Alignment.Center
				) {
					// Once claimed, a grey vertical gradient fills the box behind the label;
					// otherwise the coupon image is drawn, scaled to the box width.
					if (hasGet) {
						Box(
							modifier = Modifier
								.background(
									brush = Brush.verticalGradient(
										listOf(
											Color(0xFFD9D9D9),
											Color(0xFFA7A7A7),
										)
									),
									shape = RCS
								)
								.fillMaxSize()
						)
					} else {
						Image(
							painter = painterResource(R.mipmap.plus_get_coupon),
							contentDescription = null,
							modifier = Modifier.fillMaxWidth(),
							contentScale = ContentScale.FillWidth
						)
					}
					// The label text and colour follow hasGet; click receives !hasGet and a
					// PlusCouponClaim3 handler, which is remembered per vipLevel and vm so that
					// recomposition reuses the same instance.
					T(
						if (hasGet) "已领取" else "立即领取",
						Modifier.click(
							!hasGet,
							remember(vipLevel, vm) { PlusCouponClaim3(vipLevel, vm) }
						),
						color = if (hasGet) White else CA36723,
						fontSize = 13,
					)
				}
			}
		}

		// The effect lambda is remembered per scope and channel, and it runs after each
		// composition that is applied.
		SideEffect(
			effect = remember(scope, channel) {{
				PlusChooseLayoutSnapshot(scope, start, end, channel)()
			}}
		)
	}

}
