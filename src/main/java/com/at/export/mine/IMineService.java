package com.at.export.mine;

import com.altemex.router.api.launcher.Router;

import kotlinx.coroutines.flow.StateFlow;

/**
 * The mine module's service, registered with the router at start: the signed-in user.
 */
public interface IMineService {
    IMineService mineService = Router.getInstance().navigation(IMineService.class);

    static IMineService getMineService() {
        return mineService;
    }

    StateFlow<IUser> getUser();

    /** Makes user the signed-in user. */
    void saveUser(IUser user);

    /** Saves the user's gold and consumption after an exchange; null stands for none. */
    void saveGold(Integer gold, Integer consumption);
}
