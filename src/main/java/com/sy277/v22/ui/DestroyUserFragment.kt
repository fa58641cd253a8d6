/*
 * The account-deletion screen: a PlainFragment given only the title 账号注销.
 */
package com.sy277.v22.ui

import com.sy277.app.core.view.PlainFragment

class DestroyUserFragment : PlainFragment("账号注销")
