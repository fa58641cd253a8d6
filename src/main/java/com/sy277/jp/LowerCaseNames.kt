package com.sy277.jp

import androidx.compose.ui.graphics.Color

// The palette of Colors.kt under its lower-case names (a file of its own, as their getters share
// the JVM names of the upper-case ones), and the colours only named so.
val c2 = C2
val c3 = C3
val c6 = C6
val c80 = C80
val c9 = C9
val cC = CC
val cE = CE
val cF3 = CF3
val cF6 = CF6
val cA36723 = CA36723
val cFF5342 = CFF5342
val cMain = CMain
val white = White
val df = Color(0xFFDFDFDF)
val f5 = Color(0xFFF5F5F5)
val ab7223 = Color(0xFFAB7223)
val black1 = Color(0xFF111111)
val black50 = Color(0x80000000)
val vipColor1 = Color(0xFF1F1B16)
val white20 = Color(0x33FFFFFF)

// The VIP page's gold gradients: the header behind the title, and the plan cards.
val vipColorList = listOf(Color(0xFF3A3128), vipColor1)
val vipColorList2 = listOf(Color(0xFFFFF8EC), Color(0xFFFBE9C8))

val rCS = RCS
val rCS4 = RCS4
val rCS10 = RCS10
val rCS14T = RCS14T

