/*
 * Fills AddressActivity's style from the launching intent's extras when Router.inject is called on
 * it, and fetches the serialization service from the router.
 */
package com.at.mine.ui.setting.information.address

import com.altemex.router.api.facade.service.SerializationService
import com.altemex.router.api.facade.template.ISyringe
import com.altemex.router.api.launcher.Router

open class `AddressActivity$$Router$$Autowired`: ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {

        serializationService = Router.getInstance().navigation(SerializationService::class.java)

        // Throws ClassCastException if inject is called with anything other than an
        // AddressActivity.
        val substitute = target as AddressActivity

        // keeps the current style when the extra is missing
        substitute.intent.extras?.getString("style")?.let { substitute.style = it }
    }

}
