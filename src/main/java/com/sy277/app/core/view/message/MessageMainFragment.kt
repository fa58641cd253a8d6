/*
 * Opens as a PlainFragment titled 消息中心, with no arguments.
 */
package com.sy277.app.core.view.message

import com.sy277.app.core.view.PlainFragment

class MessageMainFragment : PlainFragment("消息中心")
