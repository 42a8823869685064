package com.at.mine.manager

import com.at.export.mine.IUser
import kotlinx.coroutines.flow.MutableStateFlow

/** The one source of the signed-in user; null while nobody is signed in. */
class UserManager private constructor() {
    val userFlow = MutableStateFlow<IUser?>(null)

    companion object {
        private val instance = UserManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
