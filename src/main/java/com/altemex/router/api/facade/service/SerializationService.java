package com.altemex.router.api.facade.service;

/**
 * Service that the autowired classes look up to turn objects into extras; none is registered.
 */
public interface SerializationService {
}
