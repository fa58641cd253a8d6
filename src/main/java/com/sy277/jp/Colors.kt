package com.sy277.jp

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp

// Colours are named by their hex value (CF568 is #F5F6F8), shapes (RCS) by their corner radius in
// dp, T/B rounding only the top or the bottom corners. LowerCaseNames.kt gives them in lower case.
val C2 = Color(0xFF222222)
val C3 = Color(0xFF333333)
val C6 = Color(0xFF666666)
val C80 = Color(0xFF808080)
val C9 = Color(0xFF999999)
val CC = Color(0xFFCCCCCC)
val CE = Color(0xFFEEEEEE)
val CF3 = Color(0xFFF3F3F3)
val CF6 = Color(0xFFF6F6F6)
val CF568 = Color(0xFFF5F6F8)
val CF8F9FB = Color(0xFFF8F9FB)
val CA36723 = Color(0xFFA36723)
val CFEEAB4 = Color(0xFFFEEAB4)
val CFF5342 = Color(0xFFFF5342)
val CFF9100 = Color(0xFFFF9100)
val CFFFDF0 = Color(0xFFFFFDF0)
val CMain = Color(0xFF2E7DF6)
val C85 = Color(0xFF858585)
val C6e4a19 = Color(0xFF6E4A19)
val E8d2b1 = Color(0xFFE8D2B1)
val Ea5d49 = Color(0xFFEA5D49)
val Ecc76f = Color(0xFFECC76F)
val White = Color.White

val RCS = RoundedCornerShape(50)
val RCS2 = RoundedCornerShape(2.dp)
val RCS3 = RoundedCornerShape(3.dp)
val RCS3B = RoundedCornerShape(bottomStart = 3.dp, bottomEnd = 3.dp)
val RCS4 = RoundedCornerShape(4.dp)
val RCS5 = RoundedCornerShape(5.dp)
val RCS7 = RoundedCornerShape(7.dp)
val RCS10 = RoundedCornerShape(10.dp)
val RCS14 = RoundedCornerShape(14.dp)
val RCS14T = RoundedCornerShape(topStart = 14.dp, topEnd = 14.dp)
val RCS14B = RoundedCornerShape(bottomStart = 14.dp, bottomEnd = 14.dp)
val RCS15 = RoundedCornerShape(15.dp)
val RCS18T = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp)
val RCS22 = RoundedCornerShape(22.dp)

// A search keyword stands out in the result names.
val highLightSpanStyle = SpanStyle(color = CFF5342)
val normalSpanStyle = SpanStyle(color = C2)
