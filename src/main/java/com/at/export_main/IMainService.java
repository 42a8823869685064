package com.at.export_main;

import com.altemex.router.api.launcher.Router;

/**
 * The main module's service, registered with the router at start: it holds the site config.
 */
public interface IMainService {
    IMainService mainService = Router.getInstance().navigation(IMainService.class);

    IConfig getSysConfig();

    void setSysConfig(IConfig config);
}
