/*
 * Exposes the signed-in user to other modules through IMineService, backed by UserManager's state
 * flow, so any read or write made here acts on the same value as the rest of this module.
 */
package com.at.mine.service

import com.at.export.mine.IMineService
import com.at.export.mine.IUser
import com.at.export.mine.UserBean
import com.at.mine.manager.UserManager
import kotlinx.coroutines.flow.StateFlow

class MineServiceImpl : IMineService {
    override fun getUser(): StateFlow<IUser?> = UserManager.getInstance().userFlow

    override fun saveUser(user: IUser) {
        UserManager.getInstance().userFlow.value = user
    }

    /**
     * Only a UserBean is updated; if there is no user, or the user is another IUser type, the flow
     * is set to null. A null gold or consumption clears that field.
     */
    override fun saveGold(gold: Int?, consumption: Int?) {
        UserManager.getInstance().userFlow.value = (user.value as? UserBean)
            ?.copy(userGold = gold?.toLong(), userConsumption = consumption)
    }
}
