package com.altemex.router.api.facade.template;

/**
 * Fills a target's fields from its intent extras; each {@code X$$Router$$Autowired} class implements it.
 */
public interface ISyringe {
    void inject(Object target);
}
