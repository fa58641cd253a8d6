package com.sy277.jp

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Colours are named by their hex value, shapes (RCS) by their corner radius in dp.
val C2 = Color(0xFF222222)
val white = Color.White

val RCS15 = RoundedCornerShape(15.dp)
