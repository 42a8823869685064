/*
 * Drives a list of member offers that can be bought with gold. UI events arrive through
 * handleEvent and are routed to loading or exchange work launched in viewModelScope. initData,
 * refreshData and loadMore all collect the single-emission flow from getMembers. They differ only
 * in which GoldUiState status fields they move through loading, failure and success, and in
 * whether a result replaces or extends data. exchange checks the user's gold held by IMineService,
 * calls the exchange endpoint, and on success writes the reduced gold and increased consumption
 * back through that service.
 */
package com.at.member.ui.gold

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.at.common.mvi.BaseAndroidViewModel
import com.at.common.status.LoadMoreStatus
import com.at.common.status.PageStatus
import com.at.common.status.RefreshStatus
import com.at.common.utils.ToastUtils
import com.at.export.mine.IMineService
import com.at.member.entity.MemberBean
import com.at.member.http.ApiService
import com.altemex.network.ApiFactory
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class GoldViewModel @Inject constructor(application: Application) :
    BaseAndroidViewModel<GoldUiState, GoldUiEvent, GoldUiEffect>(application) {
    /**
     * Builds a cold flow that, on each collection, creates an ApiService, requests the list with
     * argument 3 and emits it once, sorted ascending by sort. Exceptions from the request surface
     * in the collector's catch operator.
     */
    private fun getMembers(): Flow<List<MemberBean>?> {
        return flow {
            val list = ApiFactory.getInstance()
                .create(ApiService::class.java)
                .getList(3).data
            // A null list is emitted as well; collectors treat it as empty
            emit(list?.sortedBy {
                it.sort
            })
        }
    }

    override fun handleEvent(event: GoldUiEvent) {
        when (event) {
            is GoldUiEvent.InitData -> {
                initData()
            }

            is GoldUiEvent.RefreshData -> {
                refreshData()
            }

            is GoldUiEvent.LoadMoreData -> {
                loadMore()
            }

            is GoldUiEvent.Exchange -> {
                exchange(event.member)
            }
        }
    }

    private fun exchange(member: MemberBean) {
        viewModelScope.launch {
            try {
                // 1. 检查余额
                val currentGold = IMineService.getMineService().user.value?.userGold ?: 0L
                val needGold = member.price?.toInt() ?: 0
                
                // needGold is the price converted to Int, or 0 when missing, and currentGold is 0
                // when there is no user. For example, gold 150 and price 200 shows the shortage
                // toast and sends no request.
                if (needGold > currentGold) {
                    ToastUtils.show("金币不足，请充值后操作")
                    return@launch
                }

                // 2. 调用接口兑换
                val res = ApiFactory.getInstance().create(ApiService::class.java).exchangeVip(member.id ?: 0)
                try {
                    val isSuccess = res.success()
                    if (isSuccess) {
                        // 3. 更新本地金币
                        // 这里简单处理为扣除
                        val newGold = (IMineService.getMineService().user.value?.userGold ?: 0L) - needGold
                        val currentConsumption = IMineService.getMineService().user.value?.userConsumption ?: 0
                        val newConsumption = currentConsumption + needGold
                        
                        IMineService.getMineService().saveGold(
                            if (newGold > 0) newGold.toInt() else null, 
                            if (newConsumption > 0) newConsumption else null
                        )
                    }
                    // Runs whether or not the exchange succeeded, so a false success() shows the
                    // failure text without touching local gold.
                    ToastUtils.show("兑换${if (isSuccess) "成功" else "失败"}")
                } catch (e: Exception) {
                    ToastUtils.show("兑换失败")
                }
            } catch (e: Exception) {
                ToastUtils.show("兑换失败")
            }
        }
    }

    /**
     * Every field starts from GoldUiState's defaults.
     */
    override fun providerInitialState(): GoldUiState {
        return GoldUiState()
    }

    /**
     * Set to 1 by initData and refreshData, and increased by loadMore before its request starts,
     * whatever that request's outcome.
     */
    private var page = 1
    private var mLimit = 10

    private fun loadMore() {
        viewModelScope.launch {
            page++
            getMembers().onStart {
                setState {
                    copy(
                        refreshStatus = RefreshStatus.RefreshIdle,
                        loadMoreStatus = LoadMoreStatus.LoadMoreLoading,
                    )
                }
            }.catch {
                setState {
                    copy(
                        loadMoreStatus = LoadMoreStatus.LoadMoreFail(it)
                    )
                }
            }.collect {
                // A null or empty result leaves data as it is. Otherwise the new items are
                // appended after the existing ones.
                if (it.isNullOrEmpty()) {
                    setState { copy(loadMoreStatus = LoadMoreStatus.LoadMoreSuccess(false)) }
                } else {
                    setState {
                        copy(
                            loadMoreStatus = LoadMoreStatus.LoadMoreSuccess(false),
                            data = this.data + it,
                        )
                    }
                }
            }
        }

    }

    private fun refreshData() {
        viewModelScope.launch {
            page = 1
            getMembers().onStart {
                setState {
                    copy(
                        refreshStatus = RefreshStatus.RefreshLoading,
                        loadMoreStatus = LoadMoreStatus.LoadMoreIdle,
                    )
                }
            }.catch {
                setState {
                    copy(
                        refreshStatus = RefreshStatus.RefreshFail(it)
                    )
                }
            }.collect {
                // On a null or empty result the refresh still counts as successful, and data keeps
                // its previous items instead of being cleared.
                if (it.isNullOrEmpty()) {
                    setState {
                        copy(
                            refreshStatus = RefreshStatus.RefreshSuccess,
                            loadMoreStatus = LoadMoreStatus.LoadMoreSuccess(false),
                        )
                    }
                } else {
                    // A non-empty result replaces data entirely.
                    setState {
                        copy(
                            refreshStatus = RefreshStatus.RefreshSuccess,
                            loadMoreStatus = LoadMoreStatus.LoadMoreSuccess(false),
                            data = it
                        )
                    }
                }
            }
        }
    }

    private fun initData() {
        viewModelScope.launch {
            page = 1
            getMembers().onStart {
                setState {
                    copy(pageStatus = PageStatus.Loading)
                }
            }.catch {
                setState {
                    copy(pageStatus = PageStatus.Error(it))
                }
            }.collect {
                // A null or empty first load sets only pageStatus to Empty, so data and
                // loadMoreStatus keep their previous values.
                if (it.isNullOrEmpty()) {
                    setState {
                        copy(
                            pageStatus = PageStatus.Empty,
                        )
                    }
                } else {
                    setState {
                        copy(
                            pageStatus = PageStatus.Success,
                            loadMoreStatus = LoadMoreStatus.LoadMoreSuccess(false),
                            data = it,
                        )
                    }
                }
            }
        }
    }
}
