/*
 * Copies the "name" string extra from the activity's intent into its name property when Router
 * inject runs, after looking up a SerializationService.
 */
package com.at.home.ui.star.ui.detail

import com.altemex.router.api.facade.service.SerializationService
import com.altemex.router.api.facade.template.ISyringe
import com.altemex.router.api.launcher.Router

class `StarDetailActivity$$Router$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService =
        Router.getInstance().navigation(SerializationService::class.java)
    // The cast throws ClassCastException for any other target type.
    val substitute = target as StarDetailActivity
    // A missing or null "name" extra keeps the current value
    substitute.intent.extras?.getString("name")?.let { substitute.name = it }
  }
}
