/*
 * Saves a new address for the signed-in user and updates the shared user when the save succeeds.
 * An Address event sends the address to the server; on success it writes the address into the
 * UserBean held by UserManager and sends Finish, and on failure it puts the message into the state
 * and shows it as a toast.
 */
package com.at.mine.ui.setting.information.address

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.at.common.mvi.BaseAndroidViewModel
import com.at.common.utils.ToastUtils
import com.at.export.mine.UserBean
import com.at.mine.http.MineApiService
import com.at.mine.manager.UserManager
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AddressViewModel(application: Application) :
    BaseAndroidViewModel<AddressUiState, AddressUiEvent, AddressUiEffect>(application) {

    override fun providerInitialState() = AddressUiState()

    override fun handleEvent(event: AddressUiEvent) {
        when (event) {
            // The screen fills its field from the user itself.
            is AddressUiEvent.InitData -> Unit
            is AddressUiEvent.Address -> viewModelScope.launch {
                // null stands for success; a refused save yields the server's message, and a
                // thrown call yields the network error text.
                val msg = runCatching { MineApiService.get().saveAddress(event.address) }
                    .fold({ if (it.success()) null else it.msg.orEmpty() }, { "网络错误，请重试" })
                if (msg == null) {
                    // update replaces the value atomically; a user that is not a UserBean, or no
                    // user at all, is left as it is.
                    UserManager.getInstance().userFlow.update { (it as? UserBean)?.copy(userAddress = event.address) ?: it }
                    setEffect { AddressUiEffect.Finish }
                } else {
                    setState { copy(msg = msg) }
                    // The message is both stored in the state and toasted right away.
                    ToastUtils.show(msg)
                }
            }
        }
    }
}
