/*
 * A tappable row that opens the platform date dialog for a card's expiry and keeps the chosen date
 * as text. The choice lives in remembered state, so it survives recomposition, and the row shows
 * placeholder text until the first pick.
 */
package com.sy277.jp.component

import android.app.DatePickerDialog
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.sy277.jp.C2
import com.sy277.jp.C9
import com.sy277.v31.T
import com.sy277.v31.click
import java.util.Calendar
import java.util.Locale

/**
 * A date row (the expiry of a card): a tap opens the system date picker; the pick is handed on as
 * two-digit year and month ("26", "07"), or with the day ("260715", as y) when withDay.
 */
@Composable
fun DatePicker(withDay: Boolean, onPick: (y: String, m: String) -> Unit) {
    val context = LocalContext.current
    var shown by remember { mutableStateOf("") }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(53.dp)
            .padding(horizontal = 15.dp)
            .click {
                // The dialog opens on today's date each time, not on the last pick.
                val now = Calendar.getInstance()
                DatePickerDialog(context, { _, year, month, day ->
                    val y = String.format(Locale.US, "%02d", year % 100)
                    // The dialog counts months from 0, so July arrives as 6 and becomes "07".
                    val m = String.format(Locale.US, "%02d", month + 1)
                    // The shown text carries the full year, while onPick gets only its last two
                    // digits.
                    shown = if (withDay) "$year-$m-$day" else "$m/$y"
                    onPick(if (withDay) y + String.format(Locale.US, "%02d", day) else y, m)
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        T("有效期", Modifier.padding(end = 20.dp), C2, 15, true)
        // Grey C9 marks the placeholder, and a picked date is drawn in C2.
        T(shown.ifEmpty { "请选择信用卡有效期" }, Modifier, if (shown.isEmpty()) C9 else C2, 14)
    }
}
