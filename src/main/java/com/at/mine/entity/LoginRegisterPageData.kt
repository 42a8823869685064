package com.at.mine.entity

/** One register flow's page; the register screens keep none yet. */
class LoginRegisterPageData
