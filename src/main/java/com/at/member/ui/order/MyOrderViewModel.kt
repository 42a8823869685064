/*
 * Loads the member tiers bought with money into the my order screen's state. InitData fetches tier
 * type 1, orders the tiers by their sort field and publishes them; a failure is only logged.
 */
package com.at.member.ui.order

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.altemex.network.ApiFactory
import com.at.common.mvi.BaseAndroidViewModel
import com.at.common.utils.LogUtils
import com.at.member.http.ApiService
import kotlinx.coroutines.launch

class MyOrderViewModel(application: Application) :
    BaseAndroidViewModel<MyOrderUiState, MyOrderUiEvent, MyOrderUiEffect>(application) {

    override fun providerInitialState() = MyOrderUiState()

    /**
     * A null data from the server becomes an empty list, and sortedBy puts tiers whose sort is
     * null ahead of the rest.
     */
    override fun handleEvent(event: MyOrderUiEvent) {
        when (event) {
            is MyOrderUiEvent.InitData -> viewModelScope.launch {
                // the tiers bought with money; a failed load keeps the rows shown
                runCatching { ApiFactory.getInstance().create(ApiService::class.java).getList(1).data }
                    .onSuccess { list -> setState { copy(data = list.orEmpty().sortedBy { it.sort }) } }
                    .onFailure { LogUtils.v("member tiers not loaded: $it") }
            }
        }
    }
}
