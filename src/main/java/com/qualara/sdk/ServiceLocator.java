package com.qualara.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one shared instance of each service class, created on first use.
 */
public enum ServiceLocator {
	instance;

	private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

	public synchronized <T> T getService(Class<T> type) {
		Object service = services.get(type);
		if (service == null) {
			try {
				service = type.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("No service " + type.getName(), e);
			}
			services.put(type, service);
		}
		return type.cast(service);
	}
}
