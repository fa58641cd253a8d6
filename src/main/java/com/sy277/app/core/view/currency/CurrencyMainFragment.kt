/*
 * Opens as a PlainFragment titled 币豆收益, with no arguments.
 */
package com.sy277.app.core.view.currency

import com.sy277.app.core.view.PlainFragment

class CurrencyMainFragment : PlainFragment("币豆收益")
