/*
 * Builds the plus page's title bar as a lazy list item: a black block whose height comes from
 * AppModel.dp, followed by a dark title bar. The back action closes the activity, and the trailing
 * text opens purchase records through the view model.
 */
package com.sy277.jp.page.plus

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.sy277.app.R
import com.sy277.app1.AppModel
import com.sy277.jp.black1
import com.sy277.jp.component.DarkTitleBar
import com.sy277.jp.vm.PlusJPVM
import com.sy277.jp.white
import com.sy277.v31.T
import com.sy277.v31.click

@Composable
fun LazyItemScope.PlusTitleBar(vm: PlusJPVM) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(AppModel.dp.dp)
            .background(black1)
    )
    DarkTitleBar(
        title = stringResource(R.string._277_plus),
        onClickBack = { JPPlusActivity.activity?.finish() },
    ) {
        T(stringResource(R.string.goumaijilu),
            Modifier
                .click {
                    // The record action is handed to the view model, and this composable keeps no
                    // state of its own.
                    vm.plusRecord()
                }
                .padding(horizontal = 16.dp, vertical = 10.dp),
            color = white
        )
    }
}
