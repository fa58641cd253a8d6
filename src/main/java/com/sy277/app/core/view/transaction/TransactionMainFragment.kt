/*
 * Declares a page that only passes the string 号卡交易 to PlainFragment's constructor.
 */
package com.sy277.app.core.view.transaction

import com.sy277.app.core.view.PlainFragment

class TransactionMainFragment : PlainFragment("号卡交易")
