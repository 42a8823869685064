/*
 * On each inject call, fetches the router's SerializationService and copies the launching intent's
 * "name" string extra into StarsActivity.name.
 */
package com.at.home.ui.star.ui.stars

import com.altemex.router.api.facade.service.SerializationService
import com.altemex.router.api.facade.template.ISyringe
import com.altemex.router.api.launcher.Router

public class `StarsActivity$$Router$$Autowired`() : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = Router.getInstance().navigation(SerializationService::class.java)
    // Throws ClassCastException if the target is not a StarsActivity.
    val substitute = target as StarsActivity
    // a missing or null "name" extra keeps the current value
    substitute.intent.extras?.getString("name")?.let { substitute.name = it }
  }
}
