package com.sy277.v26.compose

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

// The constraint pieces of the first-release card (FirstScreenGameFirstItemConstraintLayout): the
// tinted line at the start, the icon after it, the title and its chip above the size line with
// the genres, the labels or summary under them, and the tag at the end.

/** The tinted line: at the start, over the card's height. */
internal object FirstScreenGameFirstItemLine : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            start.linkTo(parent.start)
            centerVerticallyTo(parent)
        }
    }
}

/** The icon: 12dp after the line, centred. */
internal object FirstScreenGameFirstItemIcon : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            start.linkTo(parent.start, 12.dp)
            centerVerticallyTo(parent)
        }
    }
}

/** The icon's request: cropped to the centre, with 12dp corners. */
internal class FirstScreenGameFirstItemIconRequest(private val context: Context) :
    (RequestBuilder<Drawable>) -> RequestBuilder<Drawable> {
    override fun invoke(request: RequestBuilder<Drawable>): RequestBuilder<Drawable> =
        request.transform(CenterCrop(), RoundedCorners((12 * context.resources.displayMetrics.density).toInt()))
}

/** The title: 10dp after the icon, between the icon's top and the size line. */
internal class FirstScreenGameFirstItemTitle(
    private val platform: ConstrainedLayoutReference,
    private val icon: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            start.linkTo(icon.end, 10.dp)
            top.linkTo(icon.top)
            bottom.linkTo(platform.top)
        }
    }
}

/** The second name's chip: 4dp after the title, on its line. */
internal class FirstScreenGameFirstItemSecondNameChip(private val title: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            start.linkTo(title.end, 4.dp)
            centerVerticallyTo(title)
        }
    }
}

/** The size line ("H5游戏" or the size): under the title, on the icon's middle. */
internal class FirstScreenGameFirstItemSizeLine(
    private val icon: ConstrainedLayoutReference,
    private val title: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            start.linkTo(title.start)
            centerVerticallyTo(icon)
        }
    }
}

/** The first genre: 6dp after the size, on its line. */
internal class FirstScreenGameFirstItemFirstGenre(private val platform: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            start.linkTo(platform.end, 6.dp)
            centerVerticallyTo(platform)
        }
    }
}

/** The second genre: 4dp after the first, on the size's line. */
internal class FirstScreenGameFirstItemSecondGenre(
    private val platform: ConstrainedLayoutReference,
    private val genre0: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            start.linkTo(genre0.end, 4.dp)
            centerVerticallyTo(platform)
        }
    }
}

/** The first label (or the summary): under the size line, at the title's start. */
internal class FirstScreenGameFirstItemFirstLabel(
    private val platform: ConstrainedLayoutReference,
    private val title: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            start.linkTo(title.start)
            top.linkTo(platform.bottom, 6.dp)
        }
    }
}

/** The second label: 4dp after the first, on its line. */
internal class FirstScreenGameFirstItemSecondLabel(private val labels1: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            start.linkTo(labels1.end, 4.dp)
            centerVerticallyTo(labels1)
        }
    }
}

/** The third label: 4dp after the second, on the first's line. */
internal class FirstScreenGameFirstItemThirdLabel(
    private val labels1: ConstrainedLayoutReference,
    private val labels2: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            start.linkTo(labels2.end, 4.dp)
            centerVerticallyTo(labels1)
        }
    }
}

/** The tag (free, "开始玩", the discount or the hot image): at the end, centred. */
internal object FirstScreenGameFirstItemTag : (ConstrainScope) -> Unit {
    override fun invoke(constrain: ConstrainScope) {
        with(constrain) {
            end.linkTo(parent.end)
            centerVerticallyTo(parent)
        }
    }
}
