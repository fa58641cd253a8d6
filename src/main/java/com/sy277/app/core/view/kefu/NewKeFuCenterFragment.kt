/*
 * Opens as a PlainFragment titled 客服中心, with no arguments.
 */
package com.sy277.app.core.view.kefu

import com.sy277.app.core.view.PlainFragment

class NewKeFuCenterFragment : PlainFragment("客服中心")
