/*
 * Opens as a PlainFragment titled 下载管理, with no arguments.
 */
package com.sy277.app.core.view.game

import com.sy277.app.core.view.PlainFragment

class GameDownloadManagerFragment : PlainFragment("下载管理")
