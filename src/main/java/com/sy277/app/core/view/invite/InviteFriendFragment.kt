/*
 * Opens as a PlainFragment titled 邀请好友, with no arguments.
 */
package com.sy277.app.core.view.invite

import com.sy277.app.core.view.PlainFragment

class InviteFriendFragment : PlainFragment("邀请好友")
