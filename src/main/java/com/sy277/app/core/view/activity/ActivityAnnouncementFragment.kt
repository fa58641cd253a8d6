package com.sy277.app.core.view.activity

import com.sy277.app.core.view.PlainFragment

class ActivityAnnouncementFragment : PlainFragment("最新公告")
