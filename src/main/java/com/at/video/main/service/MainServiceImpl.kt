package com.at.video.main.service

import com.at.export_main.IConfig
import com.at.export_main.IMainService
import com.at.video.main.entity.SiteInfoBeans

/**
 * Holds the site config: an empty one, every count at its default, until the server's is set.
 */
class MainServiceImpl : IMainService {
    private var config: IConfig = SiteInfoBeans(null, null, null, null)

    override fun getSysConfig(): IConfig = config

    override fun setSysConfig(config: IConfig) {
        this.config = config
    }
}
